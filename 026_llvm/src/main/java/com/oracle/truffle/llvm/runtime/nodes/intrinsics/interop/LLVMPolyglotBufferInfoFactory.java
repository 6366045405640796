/*
 * Three Truffle nodes that each evaluate one child expression and pass the resulting buffer
 * operand to a handler inherited from their superclass. GetBufferSizeNodeGen returns a long;
 * HasBufferElementsNodeGen and IsBufferWritableNodeGen return a boolean. Each node routes the
 * operand as a native pointer, as a managed pointer whose LLVMAsForeignLibrary.isForeign answer is
 * false, or as one whose answer is true. The first time a kind is seen, executeAndSpecialize
 * builds the cached library nodes for it and records the choice in stateBits. After that, the
 * execute methods read stateBits and call the matching handler directly.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the three node classes and the two library factories they share. Callers get nodes only
 * through each class's static create method, because the constructors are private.
 */
@GeneratedBy(LLVMPolyglotBufferInfo.class)
public final class LLVMPolyglotBufferInfoFactory {

    /**
     * Resolved once per class load and used by all three nodes. Cached paths call create(receiver)
     * to get a library bound to one receiver; uncached paths call getUncached(), whose instance
     * accepts any receiver.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * Used only through createDispatched(3), so each InteropLibrary child can specialize for up to
     * three receiver classes before it turns generic.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Passes the child's value to getNativeBufferSize, nonForeignBufferSize or
     * getManagedBufferSize, depending on the operand kind. Bit 2 of stateBits selects the native
     * handler. Bits 4 and 8 select the cached and uncached non-foreign handlers, and bits 0x10 and
     * 0x20 select the cached and uncached foreign handlers.
     */
    @GeneratedBy(LLVMPolyglotBufferInfo.GetBufferSize.class)
    public static final class GetBufferSizeNodeGen extends LLVMPolyglotBufferInfo.GetBufferSize implements GenerateAOT.Provider {

        /**
         * Gives executeAndSpecialize volatile reads and compare-and-set on the field named
         * nonForeignBufferSize0_cache. The string must match that field's name exactly, or the
         * lookup fails when the class loads.
         */
        private static final InlineSupport.ReferenceField<GetBufferSizeNodeGen.NonForeignBufferSizeData> NON_FOREIGN_BUFFER_SIZE_CACHE = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeignBufferSize0_cache", GetBufferSizeNodeGen.NonForeignBufferSizeData.class);
        /**
         * Does the same for getManagedBufferSize0_cache, the head of the list of foreign
         * managed-pointer entries that bit 0x10 guards.
         */
        private static final InlineSupport.ReferenceField<GetBufferSizeNodeGen.ManagedBufferSizeData> GET_MANAGED_BUFFER_SIZE_CACHE = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getManagedBufferSize0_cache", GetBufferSizeNodeGen.ManagedBufferSizeData.class);
        /**
         * Produces the buffer operand. Every execute method evaluates it exactly once, before any
         * state check, so its side effects happen even when the node goes on to respecialize.
         */
        @Node.Child private LLVMExpressionNode bufferNode_;
        // bit 0: AOT prepared; bits 1-5: active specializations
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Set together with nativeInteropNode_ before bit 2 is published. Both fields stay set for
         * the life of the node once the native handler is active.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile nativeExceptionProfile_;
        /**
         * The interop library used for every native pointer. A native pointer needs no receiver
         * test, so one dispatched node serves all of them.
         */
        @Node.Child private InteropLibrary nativeInteropNode_;
        /**
         * The newest entry of a list of at most three. Each entry holds a library bound to one
         * non-foreign receiver. The field is cleared to null when bit 8 replaces bit 4.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private GetBufferSizeNodeGen.NonForeignBufferSizeData nonForeignBufferSize0_cache;
        /**
         * Profile for the uncached non-foreign handler. Only a non-null value written here is
         * read, and the fast path checks for null before passing it on.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile nonForeignExceptionProfile_;
        /**
         * Dispatched interop node for the uncached non-foreign handler. Unlike list entries, it
         * sits beside an uncached LLVMAsForeignLibrary that is fetched on each call.
         */
        @Node.Child private InteropLibrary nonForeignInteropNode_;
        /**
         * The newest entry of the foreign-receiver list. Entries are only ever added at the head,
         * and the list is dropped when bit 0x20 takes over.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private GetBufferSizeNodeGen.ManagedBufferSizeData getManagedBufferSize0_cache;
        /**
         * The single shared entry for the uncached foreign handler. It holds no
         * LLVMAsForeignLibrary, because that library is always fetched uncached at call time.
         */
        @Node.Child private GetBufferSizeNodeGen.ManagedBufferSizeSingleData managedSingleCache;

        /**
         * Only stores the child. stateBits starts at 0, so the first execution always fails every
         * fast-path check and goes to executeAndSpecialize.
         */
        private GetBufferSizeNodeGen(LLVMExpressionNode bufferNode) {
            this.bufferNode_ = bufferNode;
        }

        /**
         * Fast path that returns the size as a boxed object. The checks run in the order native,
         * non-foreign list, non-foreign uncached, foreign list, foreign single, which is the order
         * executeAndSpecialize tries them.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once so that every check in this call sees the same snapshot, even if another
            // thread respecializes the node meanwhile.
            int state = stateBits;
            Object bufferValue_ = this.bufferNode_.executeGeneric(frameValue);
            // A node marked AOT-prepared (bit 0) is sent to executeAndSpecialize whenever it runs
            // in the interpreter. That call clears the AOT state and builds real caches. Compiled
            // code skips this branch and uses the prepared bits as they are.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return executeAndSpecialize(bufferValue_);
            }
            // 0x3e covers bits 1 to 5. When it is zero no handler is active yet, and control drops
            // straight to respecialization.
            if ((state & 0x3e) != 0) {
                // A native pointer needs nothing but bit 2. No receiver test is made, because
                // nativeInteropNode_ is a dispatched library.
                if ((state & 2) != 0 && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer bufferValue = LLVMTypes.asNativePointer(bufferValue_);
                    BranchProfile exception__ = nativeExceptionProfile_;
                    // Fields are written before the state bit, but a thread may see the bit before
                    // it sees the field. A null here falls through to respecialization instead of
                    // passing null to the handler.
                    if (exception__ != null) {
                        InteropLibrary interop__ = nativeInteropNode_;
                        if (interop__ != null) {
                            return getNativeBufferSize(bufferValue, exception__, interop__);
                        }
                    }
                }
                // 0x3c covers only the four managed-pointer bits. A native pointer that missed
                // above skips this block, because isManagedPointer is false for it.
                if ((state & 0x3c) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer bufferValue1 = LLVMTypes.asManagedPointer(bufferValue_);
                    if ((state & 4) != 0) {
                        // Walks from the newest entry. @ExplodeLoop can unroll the loop because
                        // the list never holds more than three entries.
                        for (GetBufferSizeNodeGen.NonForeignBufferSizeData s1_ = nonForeignBufferSize0_cache; s1_ != null; s1_ = s1_.next_) {
                            // accepts confirms that the entry's library is bound to this receiver.
                            // isForeign must then be false, so a foreign receiver that shares a
                            // library with a listed one still goes to the later foreign checks.
                            if (s1_.foreignsLib_.accepts(bufferValue1) && !s1_.foreignsLib_.isForeign(bufferValue1)) {
                                return nonForeignBufferSize(bufferValue1, s1_.exception_, s1_.foreignsLib_, s1_.interop_);
                            }
                        }
                    }
                    // Active only after the list overflowed. Bit 4 was then cleared, so at most
                    // one of the two non-foreign paths runs.
                    if ((state & 8) != 0) {
                        // Uncached library calls look up the current encapsulating node to find
                        // their location. Setting it to this node before the calls and restoring
                        // the previous node in finally keeps that lookup correct, even when the
                        // handler throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            BranchProfile exception__1 = nonForeignExceptionProfile_;
                            if (exception__1 != null) {
                                InteropLibrary interop__1 = nonForeignInteropNode_;
                                if (interop__1 != null) {
                                    // The uncached library accepts any receiver, so no accepts
                                    // test is needed. Only the isForeign answer decides this
                                    // branch.
                                    LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                    if (!foreignsLib__.isForeign(bufferValue1)) {
                                        // The handler runs behind a TruffleBoundary, so compiled
                                        // code does not inline the uncached library calls it
                                        // makes.
                                        return nonForeignBufferSize1Boundary(state, bufferValue1, exception__1, interop__1);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // Same list walk as the non-foreign one, but it requires isForeign to be true.
                    // Each entry also carries an LLVMAsForeignNode for the handler.
                    if ((state & 0x10) != 0) {
                        for (GetBufferSizeNodeGen.ManagedBufferSizeData s3_ = getManagedBufferSize0_cache; s3_ != null; s3_ = s3_.next_) {
                            if (s3_.foreignsLib_.accepts(bufferValue1) && s3_.foreignsLib_.isForeign(bufferValue1)) {
                                return getManagedBufferSize(bufferValue1, s3_.foreign_, s3_.exception_, s3_.foreignsLib_, s3_.interop_);
                            }
                        }
                    }
                    // The last resort for foreign receivers once their list overflowed. It asks
                    // the uncached library first, then calls the handler behind a boundary.
                    if ((state & 0x20) != 0) {
                        GetBufferSizeNodeGen.ManagedBufferSizeSingleData s4_ = this.managedSingleCache;
                        if (s4_ != null) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulatingNode_ = encapsulating_.set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                if (foreignsLib__1.isForeign(bufferValue1)) {
                                    // Passes the whole single-entry holder, so the boundary method
                                    // reads foreign_, exception_ and interop_ from it.
                                    return getManagedBufferSize1Boundary(state, s4_, bufferValue1);
                                }
                            } finally {
                                encapsulating_.set(encapsulatingNode_);
                            }
                        }
                    }
                }
            }
            // Nothing matched. The compiled code is invalidated, because adding a bit changes
            // @CompilationFinal state that the compiled code treated as constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Fetches the uncached library again on the boundary side and passes the cached profile
         * and interop node through. The result is the handler's long, returned boxed.
         */
        @CompilerDirectives.TruffleBoundary
        private Object nonForeignBufferSize1Boundary(int state, LLVMManagedPointer bufferValue1, BranchProfile exception__1, InteropLibrary interop__1) {
            LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return nonForeignBufferSize(bufferValue1, exception__1, foreignsLib__, interop__1);
        }

        /**
         * Reads everything except the LLVMAsForeignLibrary from the single-entry holder. That
         * library comes uncached, matching how executeAndSpecialize first invoked the handler.
         */
        @CompilerDirectives.TruffleBoundary
        private Object getManagedBufferSize1Boundary(int state, GetBufferSizeNodeGen.ManagedBufferSizeSingleData s4_, LLVMManagedPointer bufferValue1) {
            LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return getManagedBufferSize(bufferValue1, s4_.foreign_, s4_.exception_, foreignsLib__1, s4_.interop_);
        }

        /**
         * Same routing as executeGeneric, but it returns the handler's long without boxing. The
         * two methods must keep the same branch order and conditions, or a value could take
         * different paths depending on which one a caller uses.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = stateBits;
            Object bufferValue_ = this.bufferNode_.executeGeneric(frameValue);
            // Like executeGeneric, it defers to executeAndSpecialize, which already returns a
            // primitive long.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return executeAndSpecialize(bufferValue_);
            }
            if ((state & 0x3e) != 0) {
                if ((state & 2) != 0 && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer bufferValue = LLVMTypes.asNativePointer(bufferValue_);
                    BranchProfile exception__ = nativeExceptionProfile_;
                    if (exception__ != null) {
                        InteropLibrary interop__ = nativeInteropNode_;
                        if (interop__ != null) {
                            return getNativeBufferSize(bufferValue, exception__, interop__);
                        }
                    }
                }
                if ((state & 0x3c) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer bufferValue1 = LLVMTypes.asManagedPointer(bufferValue_);
                    if ((state & 4) != 0) {
                        for (GetBufferSizeNodeGen.NonForeignBufferSizeData s1_ = nonForeignBufferSize0_cache; s1_ != null; s1_ = s1_.next_) {
                            if (s1_.foreignsLib_.accepts(bufferValue1) && !s1_.foreignsLib_.isForeign(bufferValue1)) {
                                return nonForeignBufferSize(bufferValue1, s1_.exception_, s1_.foreignsLib_, s1_.interop_);
                            }
                        }
                    }
                    if ((state & 8) != 0) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            BranchProfile exception__1 = nonForeignExceptionProfile_;
                            if (exception__1 != null) {
                                InteropLibrary interop__1 = nonForeignInteropNode_;
                                if (interop__1 != null) {
                                    LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                    if (!foreignsLib__.isForeign(bufferValue1)) {
                                        // Calls the long-returning boundary variant, so no Object
                                        // is created on this path.
                                        return nonForeignBufferSize1Boundary0(state, bufferValue1, exception__1, interop__1);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    if ((state & 0x10) != 0) {
                        for (GetBufferSizeNodeGen.ManagedBufferSizeData s3_ = getManagedBufferSize0_cache; s3_ != null; s3_ = s3_.next_) {
                            if (s3_.foreignsLib_.accepts(bufferValue1) && s3_.foreignsLib_.isForeign(bufferValue1)) {
                                return getManagedBufferSize(bufferValue1, s3_.foreign_, s3_.exception_, s3_.foreignsLib_, s3_.interop_);
                            }
                        }
                    }
                    if ((state & 0x20) != 0) {
                        GetBufferSizeNodeGen.ManagedBufferSizeSingleData s4_ = this.managedSingleCache;
                        if (s4_ != null) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulatingNode_ = encapsulating_.set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                if (foreignsLib__1.isForeign(bufferValue1)) {
                                    return getManagedBufferSize1Boundary1(state, s4_, bufferValue1);
                                }
                            } finally {
                                encapsulating_.set(encapsulatingNode_);
                            }
                        }
                    }
                }
            }
            // Respecialization has the same effect whichever execute method triggered it, because
            // both read and write the same stateBits field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Counterpart of nonForeignBufferSize1Boundary that keeps the long primitive for
         * executeI64.
         */
        @CompilerDirectives.TruffleBoundary
        private long nonForeignBufferSize1Boundary0(int state, LLVMManagedPointer bufferValue1, BranchProfile exception__1, InteropLibrary interop__1) {
            LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return nonForeignBufferSize(bufferValue1, exception__1, foreignsLib__, interop__1);
        }

        /**
         * Counterpart of getManagedBufferSize1Boundary, also returning a primitive long.
         */
        @CompilerDirectives.TruffleBoundary
        private long getManagedBufferSize1Boundary1(int state, GetBufferSizeNodeGen.ManagedBufferSizeSingleData s4_, LLVMManagedPointer bufferValue1) {
            LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return getManagedBufferSize(bufferValue1, s4_.foreign_, s4_.exception_, foreignsLib__1, s4_.interop_);
        }

        /**
         * Slow path. It enables the first handler whose conditions hold for this value, records it
         * in stateBits and runs it. Example: on a fresh node a native pointer sets bit 2, so state
         * goes from 0 to 0x02 and getNativeBufferSize is called. A non-pointer value reaches the
         * throw at the end.
         */
        private long executeAndSpecialize(Object bufferValue) {
            int state = stateBits;
            // An AOT-prepared node is reset to state 0 before deciding anything. The prepared bits
            // are therefore never combined with bits set here.
            if ((state & 1) != 0) {
                resetAOT_();
                state = stateBits;
            }
            if (LLVMTypes.isNativePointer(bufferValue)) {
                LLVMNativePointer bufferValue1 = LLVMTypes.asNativePointer(bufferValue);
                // BranchProfile.create() never returns null. The requireNonNull that follows only
                // enforces that promise.
                BranchProfile nativeException__ = BranchProfile.create();
                Objects.requireNonNull(nativeException__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the profile's own stores visible before the reference is stored,
                // so a racing reader that sees the field sees a fully built profile.
                VarHandle.storeStoreFence();
                nativeExceptionProfile_ = nativeException__;
                // insert adopts the new library as a child of this node. This has to happen before
                // the library is used for interop messages.
                InteropLibrary nativeInterop__ = (InteropLibrary) insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                Objects.requireNonNull(nativeInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                nativeInteropNode_ = nativeInterop__;
                // Adds bit 2 without clearing the managed bits, so native and managed pointers can
                // both stay on fast paths. Example: 0x04 becomes 0x06.
                state |= 2;
                stateBits = state;
                return getNativeBufferSize(bufferValue1, nativeException__, nativeInterop__);
            }
            if (LLVMTypes.isManagedPointer(bufferValue)) {
                LLVMManagedPointer bufferValue1 = LLVMTypes.asManagedPointer(bufferValue);
                // Once bit 8 is set the list is never consulted or grown again. Non-foreign
                // receivers then go straight to the uncached path below.
                if ((state & 8) == 0) {
                    // Retried only when compareAndSet loses a race. Every other path leaves the
                    // loop through return or break.
                    while (true) {
                        int count1_ = 0;
                        // A volatile read gives a consistent head, which is later the expected
                        // value for compareAndSet.
                        GetBufferSizeNodeGen.NonForeignBufferSizeData s1_ = (GetBufferSizeNodeGen.NonForeignBufferSizeData) NON_FOREIGN_BUFFER_SIZE_CACHE.getVolatile(this);
                        GetBufferSizeNodeGen.NonForeignBufferSizeData s1_original = s1_;
                        // Counts entries that do not match. Example: two entries bound to other
                        // receivers leave count1_ at 2 and s1_ at null.
                        for (; s1_ != null && (!s1_.foreignsLib_.accepts(bufferValue1) || s1_.foreignsLib_.isForeign(bufferValue1)); s1_ = s1_.next_) {
                            count1_++;
                        }
                        // No entry fits, so a new one may be made.
                        if (s1_ == null) {
                            // The library is created bound to this receiver and adopted before its
                            // answer is known, because isForeign must be asked of it first.
                            LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) insert((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.create(bufferValue1));
                            // Adds an entry only if the receiver is non-foreign and fewer than
                            // three entries exist. With three non-matching entries, count1_ is 3,
                            // nothing is added, and control goes on to the uncached path.
                            if (!foreignsLib__.isForeign(bufferValue1) && count1_ < 3) {
                                // The new entry links to the head it was built against, so it
                                // becomes the new head and keeps all older entries.
                                s1_ = (GetBufferSizeNodeGen.NonForeignBufferSizeData) insert(new GetBufferSizeNodeGen.NonForeignBufferSizeData(s1_original));
                                BranchProfile exception1__ = BranchProfile.create();
                                Objects.requireNonNull(exception1__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.exception_ = exception1__;
                                Objects.requireNonNull((LLVMAsForeignLibrary) s1_.insert(foreignsLib__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.foreignsLib_ = foreignsLib__;
                                InteropLibrary interop1__ = (InteropLibrary) s1_.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                                Objects.requireNonNull(interop1__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.interop_ = interop1__;
                                // Publishes the entry only if the head is still the one read at
                                // the top. If another thread added an entry first, the loop reads
                                // the new head and searches again.
                                if (!NON_FOREIGN_BUFFER_SIZE_CACHE.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                state |= 4;
                                stateBits = state;
                            }
                        }
                        // This is reached either with an existing matching entry or with the one
                        // just published. The stateBits write is skipped when bit 4 was already
                        // set.
                        if (s1_ != null) {
                            int statePrevious = state;
                            state |= 4;
                            if (statePrevious != state) {
                                stateBits = state;
                            }
                            return nonForeignBufferSize(bufferValue1, s1_.exception_, s1_.foreignsLib_, s1_.interop_);
                        }
                        // Leaves the loop when no entry matched and none could be added. That
                        // happens for a foreign receiver or a full list.
                        break;
                    }
                }
                // Reached when the list was skipped or gave up. The uncached library decides
                // whether the non-foreign uncached handler applies.
                LLVMAsForeignLibrary foreignsLibUncached_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    foreignsLibUncached_ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    if (!foreignsLibUncached_.isForeign(bufferValue1)) {
                        BranchProfile nonForeignExceptionProfile__ = BranchProfile.create();
                        Objects.requireNonNull(nonForeignExceptionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Each cached field is fenced and then stored before the state bit, so the
                        // fast path's null checks see either nothing or a complete object.
                        VarHandle.storeStoreFence();
                        nonForeignExceptionProfile_ = nonForeignExceptionProfile__;
                        InteropLibrary nonForeignInteropNode__ = (InteropLibrary) insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        Objects.requireNonNull(nonForeignInteropNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        nonForeignInteropNode_ = nonForeignInteropNode__;
                        // Drops the list and trades bit 4 for bit 8. Example: 0x06 becomes 0x0A,
                        // and from then on every non-foreign receiver takes the uncached path.
                        nonForeignBufferSize0_cache = null;
                        state &= ~4;
                        state |= 8;
                        stateBits = state;
                        return nonForeignBufferSize(bufferValue1, nonForeignExceptionProfile__, foreignsLibUncached_, nonForeignInteropNode__);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                // The foreign list is used only while the single foreign entry is absent. The
                // first time the single entry is chosen, the list is discarded for good.
                if ((state & 0x20) == 0) {
                    while (true) {
                        int count3_ = 0;
                        GetBufferSizeNodeGen.ManagedBufferSizeData s3_ = (GetBufferSizeNodeGen.ManagedBufferSizeData) GET_MANAGED_BUFFER_SIZE_CACHE.getVolatile(this);
                        GetBufferSizeNodeGen.ManagedBufferSizeData s3_original = s3_;
                        // The skip condition is reversed from the non-foreign list: an entry is
                        // skipped unless its library accepts the receiver and reports it as
                        // foreign.
                        for (; s3_ != null && (!s3_.foreignsLib_.accepts(bufferValue1) || !s3_.foreignsLib_.isForeign(bufferValue1)); s3_ = s3_.next_) {
                            count3_++;
                        }
                        if (s3_ == null) {
                            LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) insert((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.create(bufferValue1));
                            // The same cap of three entries applies. A fourth distinct foreign
                            // receiver falls through to the single uncached entry.
                            if (foreignsLib__1.isForeign(bufferValue1) && count3_ < 3) {
                                s3_ = (GetBufferSizeNodeGen.ManagedBufferSizeData) insert(new GetBufferSizeNodeGen.ManagedBufferSizeData(s3_original));
                                // Every foreign entry gets its own LLVMAsForeignNode, adopted
                                // under the entry so it belongs to this node's tree.
                                s3_.foreign_ = (LLVMAsForeignNode) s3_.insert(LLVMAsForeignNode.create());
                                BranchProfile exception3__ = BranchProfile.create();
                                Objects.requireNonNull(exception3__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.exception_ = exception3__;
                                Objects.requireNonNull((LLVMAsForeignLibrary) s3_.insert(foreignsLib__1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.foreignsLib_ = foreignsLib__1;
                                InteropLibrary interop3__ = (InteropLibrary) s3_.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                                Objects.requireNonNull(interop3__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.interop_ = interop3__;
                                // Compare-and-set against the head read for this attempt. On
                                // failure the partly built entry is discarded and the search
                                // starts again.
                                if (!GET_MANAGED_BUFFER_SIZE_CACHE.compareAndSet(this, s3_original, s3_)) {
                                    continue;
                                }
                                state |= 0x10;
                                stateBits = state;
                            }
                        }
                        // Sets bit 0x10 if it is missing and runs the foreign handler with this
                        // entry's nodes.
                        if (s3_ != null) {
                            int statePrevious = state;
                            state |= 0x10;
                            if (statePrevious != state) {
                                stateBits = state;
                            }
                            return getManagedBufferSize(bufferValue1, s3_.foreign_, s3_.exception_, s3_.foreignsLib_, s3_.interop_);
                        }
                        break;
                    }
                }
                // Reached when the foreign list is inactive or cannot take this receiver. A
                // managed pointer whose uncached isForeign is true sets up the single foreign
                // entry.
                LLVMAsForeignLibrary foreignsLibUncached1_ = null;
                EncapsulatingNodeReference encapsulating1_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode1_ = encapsulating1_.set(this);
                try {
                    foreignsLibUncached1_ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    if (foreignsLibUncached1_.isForeign(bufferValue1)) {
                        // The holder is adopted first, and its child nodes are inserted under it,
                        // not under this node.
                        GetBufferSizeNodeGen.ManagedBufferSizeSingleData s4_ = (GetBufferSizeNodeGen.ManagedBufferSizeSingleData) insert(new GetBufferSizeNodeGen.ManagedBufferSizeSingleData());
                        s4_.foreign_ = (LLVMAsForeignNode) s4_.insert(LLVMAsForeignNode.create());
                        BranchProfile exception2__ = BranchProfile.create();
                        Objects.requireNonNull(exception2__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s4_.exception_ = exception2__;
                        InteropLibrary interop2__ = (InteropLibrary) s4_.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        Objects.requireNonNull(interop2__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s4_.interop_ = interop2__;
                        // The holder is fully built before the fence. Only after the fence is it
                        // published where the fast path can find it.
                        VarHandle.storeStoreFence();
                        this.managedSingleCache = s4_;
                        // Drops the foreign list and trades bit 0x10 for bit 0x20. Example: 0x14
                        // becomes 0x24, while bit 4 for the non-foreign list is kept.
                        this.getManagedBufferSize0_cache = null;
                        state &= ~0x10;
                        state |= 0x20;
                        stateBits = state;
                        // The first call already uses the uncached library fetched here, as every
                        // later call through the single entry will.
                        return getManagedBufferSize(bufferValue1, s4_.foreign_, exception2__, foreignsLibUncached1_, interop2__);
                    }
                } finally {
                    encapsulating1_.set(encapsulatingNode1_);
                }
            }
            // Reached by any value that is neither a native nor a managed pointer. It is also
            // reached by a managed pointer that none of the branches above returned for. The
            // exception carries this node, the child and the value, and stateBits is left
            // unchanged.
            throw new UnsupportedSpecializationException(this, new Node[]{bufferNode_}, new Object[]{bufferValue});
        }

        /**
         * Marks the node as AOT-prepared by setting bit 0 only. A second call does nothing. The
         * assertion requires the AST lock whenever the node can be adopted into a tree.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 1) != 0) {
                return;
            }
            int state = stateBits;
            state |= 1;
            stateBits = state;
        }

        /**
         * Clears the whole state, specialization bits included, so the node starts over as if new.
         * Cached fields keep their values, but with their bits cleared the fast path does not read
         * them until respecialization sets them again.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Returns a fresh node for each call. It never returns null.
         */
        @NeverDefault
        public static LLVMPolyglotBufferInfo.GetBufferSize create(LLVMExpressionNode buffer) {
            return new GetBufferSizeNodeGen(buffer);
        }

        @GeneratedBy(LLVMPolyglotBufferInfo.GetBufferSize.class)
        @DenyReplace
        private static final class NonForeignBufferSizeData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * The entry that was head when this one was added, or null for the first entry.
             */
            @Node.Child GetBufferSizeNodeGen.NonForeignBufferSizeData next_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            /**
             * Bound to one receiver by create(receiver). It is both the key tested with accepts
             * and the library the handler receives.
             */
            @Node.Child LLVMAsForeignLibrary foreignsLib_;
            @Node.Child InteropLibrary interop_;

            NonForeignBufferSizeData(GetBufferSizeNodeGen.NonForeignBufferSizeData next_) {
                this.next_ = next_;
            }
        }

        /**
         * One entry of the foreign list. Besides the receiver-bound library it holds the
         * LLVMAsForeignNode that the foreign handler needs.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.GetBufferSize.class)
        @DenyReplace
        private static final class ManagedBufferSizeData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child GetBufferSizeNodeGen.ManagedBufferSizeData next_;
            @Node.Child LLVMAsForeignNode foreign_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            @Node.Child LLVMAsForeignLibrary foreignsLib_;
            @Node.Child InteropLibrary interop_;

            ManagedBufferSizeData(GetBufferSizeNodeGen.ManagedBufferSizeData next_) {
                this.next_ = next_;
            }
        }

        /**
         * The holder used once bit 0x20 is active. It has no LLVMAsForeignLibrary field, because
         * that library is fetched uncached on each call.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.GetBufferSize.class)
        @DenyReplace
        private static final class ManagedBufferSizeSingleData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMAsForeignNode foreign_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            @Node.Child InteropLibrary interop_;

            ManagedBufferSizeSingleData() {
            }
        }
    }

    /**
     * Returns a boolean from doNative, nonForeignHasElements or doManaged. Unlike the other two
     * nodes it has no branch profiles and one more specialization: bit 0x40 sends any value no
     * other handler takes to unsupported instead of throwing.
     */
    @GeneratedBy(LLVMPolyglotBufferInfo.HasBufferElements.class)
    public static final class HasBufferElementsNodeGen extends LLVMPolyglotBufferInfo.HasBufferElements implements GenerateAOT.Provider {

        /**
         * Atomic access to nonForeignHasElements0_cache for the non-foreign list. The name string
         * has to track the field declaration.
         */
        private static final InlineSupport.ReferenceField<HasBufferElementsNodeGen.NonForeignHasElementsData> NON_FOREIGN_HAS_ELEMENTS_CACHE = InlineSupport.ReferenceField
                        .create(MethodHandles.lookup(), "nonForeignHasElements0_cache", HasBufferElementsNodeGen.NonForeignHasElementsData.class);
        /**
         * Atomic access to managed0_cache, the list of foreign-receiver entries that bit 0x10
         * guards.
         */
        private static final InlineSupport.ReferenceField<HasBufferElementsNodeGen.ManagedData> MANAGED_CACHE = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managed0_cache",
                        HasBufferElementsNodeGen.ManagedData.class);
        @Node.Child private LLVMExpressionNode bufferNode_;
        // bit 0: AOT prepared; bits 1-5: active specializations; bit 6: fallback
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * The only cached state of the native handler, since this node keeps no profiles.
         */
        @Node.Child private InteropLibrary nativeInteropNode_;
        /**
         * Newest entry of the list of at most three non-foreign receiver libraries. It is cleared
         * when the uncached path takes over.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private HasBufferElementsNodeGen.NonForeignHasElementsData nonForeignHasElements0_cache;
        /**
         * Interop node shared by all non-foreign receivers after the list overflowed.
         */
        @Node.Child private InteropLibrary nonForeignInteropNode_;
        /**
         * Newest entry of the foreign list. It is set to null when the single foreign entry is
         * installed.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private HasBufferElementsNodeGen.ManagedData managed0_cache;
        /**
         * Holder for the uncached foreign handler. Once it is set, it replaces managed0_cache.
         */
        @Node.Child private HasBufferElementsNodeGen.ManagedSingleData managedSingleCache;

        private HasBufferElementsNodeGen(LLVMExpressionNode bufferNode) {
            this.bufferNode_ = bufferNode;
        }

        /**
         * Tells whether a value belongs to the fallback. It returns false for a native pointer
         * while bit 2 is unset, so that value can still be specialized. A managed pointer is
         * answered by two uncached isForeign calls: the first returns false when the answer is
         * false, the second returns false when it is true.
         */
        private boolean fallbackGuard_(int state, Object bufferValue) {
            // Once bit 2 is set, this test no longer holds for a native pointer, and the method
            // goes on to the managed check.
            if ((state & 2) == 0 && LLVMTypes.isNativePointer(bufferValue)) {
                return false;
            }
            if (LLVMTypes.isManagedPointer(bufferValue)) {
                LLVMManagedPointer bufferValue1 = LLVMTypes.asManagedPointer(bufferValue);
                // Matches the condition of the non-foreign uncached handler.
                if (!((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(bufferValue1)) {
                    return false;
                }
                LLVMManagedPointer bufferValue2 = LLVMTypes.asManagedPointer(bufferValue);
                // Matches the condition of the foreign uncached handler.
                if (((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(bufferValue2)) {
                    return false;
                }
            }
            // Only values neither test claimed get here, such as a value that is not a pointer at
            // all.
            return true;
        }

        /**
         * Fast path that returns the result boxed. The fallback check runs after all pointer
         * checks, so a pointer that a handler can take is never sent to unsupported.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object bufferValue_ = this.bufferNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return executeAndSpecialize(bufferValue_);
            }
            // 0x7e is the 0x3e mask of the other nodes plus the fallback bit, so a node that has
            // only seen non-pointers still enters this block.
            if ((state & 0x7e) != 0) {
                if ((state & 2) != 0 && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer bufferValue = LLVMTypes.asNativePointer(bufferValue_);
                    InteropLibrary interop__ = nativeInteropNode_;
                    if (interop__ != null) {
                        // Only the interop node needs checking here, because the native handler
                        // takes no profile.
                        return doNative(bufferValue, interop__);
                    }
                }
                // 0x3c still covers only the managed bits. The fallback bit does not cause a
                // managed pointer to be tested against the lists.
                if ((state & 0x3c) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer bufferValue1 = LLVMTypes.asManagedPointer(bufferValue_);
                    if ((state & 4) != 0) {
                        for (HasBufferElementsNodeGen.NonForeignHasElementsData s1_ = nonForeignHasElements0_cache; s1_ != null; s1_ = s1_.next_) {
                            // An entry matches only if its library accepts the receiver and
                            // reports it as non-foreign. A foreign receiver goes on to the 0x10
                            // and 0x20 checks.
                            if (s1_.foreignsLib_.accepts(bufferValue1) && !s1_.foreignsLib_.isForeign(bufferValue1)) {
                                return nonForeignHasElements(bufferValue1, s1_.foreignsLib_, s1_.interop_);
                            }
                        }
                    }
                    if ((state & 8) != 0) {
                        // Points uncached library calls at this node for the duration of the check
                        // and the boundary call. The previous node is restored in finally.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__1 = nonForeignInteropNode_;
                            if (interop__1 != null) {
                                LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                if (!foreignsLib__.isForeign(bufferValue1)) {
                                    return nonForeignHasElements1Boundary(state, bufferValue1, interop__1);
                                }
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    if ((state & 0x10) != 0) {
                        for (HasBufferElementsNodeGen.ManagedData s3_ = managed0_cache; s3_ != null; s3_ = s3_.next_) {
                            // Matches entries that accept the receiver and report it as foreign.
                            // The entry supplies all three nodes, and the handler runs without a
                            // boundary.
                            if (s3_.foreignsLib_.accepts(bufferValue1) && s3_.foreignsLib_.isForeign(bufferValue1)) {
                                return doManaged(bufferValue1, s3_.foreign_, s3_.foreignsLib_, s3_.interop_);
                            }
                        }
                    }
                    if ((state & 0x20) != 0) {
                        HasBufferElementsNodeGen.ManagedSingleData s4_ = this.managedSingleCache;
                        if (s4_ != null) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulatingNode_ = encapsulating_.set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                if (foreignsLib__1.isForeign(bufferValue1)) {
                                    // The holder is passed so the boundary method can read
                                    // foreign_ and interop_ itself.
                                    return managed1Boundary(state, s4_, bufferValue1);
                                }
                            } finally {
                                encapsulating_.set(encapsulatingNode_);
                            }
                        }
                    }
                }
                // The fallback runs only when its bit is set and fallbackGuard_ confirms the
                // value. A value the guard rejects goes to respecialization instead.
                if ((state & 0x40) != 0 && fallbackGuard_(state, bufferValue_)) {
                    return unsupported(bufferValue_);
                }
            }
            // A miss invalidates the compiled code. executeAndSpecialize then adds a bit, or the
            // fallback bit for values no handler takes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Fetches the uncached library on the boundary side and returns the boolean boxed.
         */
        @CompilerDirectives.TruffleBoundary
        private Object nonForeignHasElements1Boundary(int state, LLVMManagedPointer bufferValue1, InteropLibrary interop__1) {
            LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return nonForeignHasElements(bufferValue1, foreignsLib__, interop__1);
        }

        /**
         * Runs doManaged with the holder's nodes and a freshly fetched uncached library.
         */
        @CompilerDirectives.TruffleBoundary
        private Object managed1Boundary(int state, HasBufferElementsNodeGen.ManagedSingleData s4_, LLVMManagedPointer bufferValue1) {
            LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return doManaged(bufferValue1, s4_.foreign_, foreignsLib__1, s4_.interop_);
        }

        /**
         * Same routing as executeGeneric but returns a primitive boolean. The branch order and
         * conditions of the two methods must stay identical.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = stateBits;
            Object bufferValue_ = this.bufferNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return executeAndSpecialize(bufferValue_);
            }
            if ((state & 0x7e) != 0) {
                if ((state & 2) != 0 && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer bufferValue = LLVMTypes.asNativePointer(bufferValue_);
                    InteropLibrary interop__ = nativeInteropNode_;
                    if (interop__ != null) {
                        return doNative(bufferValue, interop__);
                    }
                }
                if ((state & 0x3c) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer bufferValue1 = LLVMTypes.asManagedPointer(bufferValue_);
                    if ((state & 4) != 0) {
                        for (HasBufferElementsNodeGen.NonForeignHasElementsData s1_ = nonForeignHasElements0_cache; s1_ != null; s1_ = s1_.next_) {
                            if (s1_.foreignsLib_.accepts(bufferValue1) && !s1_.foreignsLib_.isForeign(bufferValue1)) {
                                return nonForeignHasElements(bufferValue1, s1_.foreignsLib_, s1_.interop_);
                            }
                        }
                    }
                    if ((state & 8) != 0) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interop__1 = nonForeignInteropNode_;
                            if (interop__1 != null) {
                                LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                if (!foreignsLib__.isForeign(bufferValue1)) {
                                    return nonForeignHasElements1Boundary0(state, bufferValue1, interop__1);
                                }
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    if ((state & 0x10) != 0) {
                        for (HasBufferElementsNodeGen.ManagedData s3_ = managed0_cache; s3_ != null; s3_ = s3_.next_) {
                            if (s3_.foreignsLib_.accepts(bufferValue1) && s3_.foreignsLib_.isForeign(bufferValue1)) {
                                return doManaged(bufferValue1, s3_.foreign_, s3_.foreignsLib_, s3_.interop_);
                            }
                        }
                    }
                    if ((state & 0x20) != 0) {
                        HasBufferElementsNodeGen.ManagedSingleData s4_ = this.managedSingleCache;
                        if (s4_ != null) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulatingNode_ = encapsulating_.set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                if (foreignsLib__1.isForeign(bufferValue1)) {
                                    return managed1Boundary1(state, s4_, bufferValue1);
                                }
                            } finally {
                                encapsulating_.set(encapsulatingNode_);
                            }
                        }
                    }
                }
                // A value that reached the fallback from executeI1 gets unsupported's answer
                // directly as a boolean.
                if ((state & 0x40) != 0 && fallbackGuard_(state, bufferValue_)) {
                    return unsupported(bufferValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Boolean-returning counterpart of nonForeignHasElements1Boundary, used by executeI1.
         */
        @CompilerDirectives.TruffleBoundary
        private boolean nonForeignHasElements1Boundary0(int state, LLVMManagedPointer bufferValue1, InteropLibrary interop__1) {
            LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return nonForeignHasElements(bufferValue1, foreignsLib__, interop__1);
        }

        /**
         * Boolean-returning counterpart of managed1Boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private boolean managed1Boundary1(int state, HasBufferElementsNodeGen.ManagedSingleData s4_, LLVMManagedPointer bufferValue1) {
            LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return doManaged(bufferValue1, s4_.foreign_, foreignsLib__1, s4_.interop_);
        }

        /**
         * Slow path that chooses a handler in the order native, non-foreign list, non-foreign
         * uncached, foreign list, foreign single, and finally the fallback. Unlike the other two
         * nodes it never throws for an unhandled value; it sets bit 0x40 and calls unsupported.
         */
        private boolean executeAndSpecialize(Object bufferValue) {
            int state = stateBits;
            // An AOT-prepared node goes back to state 0 first. That also clears the fallback bit
            // that prepareForAOT set.
            if ((state & 1) != 0) {
                resetAOT_();
                state = stateBits;
            }
            if (LLVMTypes.isNativePointer(bufferValue)) {
                LLVMNativePointer bufferValue1 = LLVMTypes.asNativePointer(bufferValue);
                // The native handler needs only an interop node. It is adopted, checked and
                // published before bit 2.
                InteropLibrary nativeInterop__ = (InteropLibrary) insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                Objects.requireNonNull(nativeInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                nativeInteropNode_ = nativeInterop__;
                // Bit 2 is added to whatever is set, so a node may have the native, a managed and
                // the fallback handler active together. Example: 0x40 becomes 0x42.
                state |= 2;
                stateBits = state;
                return doNative(bufferValue1, nativeInterop__);
            }
            if (LLVMTypes.isManagedPointer(bufferValue)) {
                LLVMManagedPointer bufferValue1 = LLVMTypes.asManagedPointer(bufferValue);
                // The list is skipped once bit 8 is set, and from then on each non-foreign
                // receiver uses the uncached path.
                if ((state & 8) == 0) {
                    while (true) {
                        int count1_ = 0;
                        HasBufferElementsNodeGen.NonForeignHasElementsData s1_ = (HasBufferElementsNodeGen.NonForeignHasElementsData) NON_FOREIGN_HAS_ELEMENTS_CACHE.getVolatile(this);
                        HasBufferElementsNodeGen.NonForeignHasElementsData s1_original = s1_;
                        // Counts the entries passed over. The count decides whether a fourth entry
                        // would exceed the limit of three.
                        for (; s1_ != null && (!s1_.foreignsLib_.accepts(bufferValue1) || s1_.foreignsLib_.isForeign(bufferValue1)); s1_ = s1_.next_) {
                            count1_++;
                        }
                        if (s1_ == null) {
                            LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) insert((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.create(bufferValue1));
                            // With count1_ at 3, or with a foreign receiver, no entry is added and
                            // control falls through to the uncached check.
                            if (!foreignsLib__.isForeign(bufferValue1) && count1_ < 3) {
                                s1_ = (HasBufferElementsNodeGen.NonForeignHasElementsData) insert(new HasBufferElementsNodeGen.NonForeignHasElementsData(s1_original));
                                Objects.requireNonNull((LLVMAsForeignLibrary) s1_.insert(foreignsLib__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.foreignsLib_ = foreignsLib__;
                                InteropLibrary interop1__ = (InteropLibrary) s1_.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                                Objects.requireNonNull(interop1__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.interop_ = interop1__;
                                // On a lost race the new entry is dropped and the loop searches
                                // the newer list.
                                if (!NON_FOREIGN_HAS_ELEMENTS_CACHE.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                state |= 4;
                                stateBits = state;
                            }
                        }
                        // Sets bit 4 if it is missing and runs the handler with the matching
                        // entry's library and interop node.
                        if (s1_ != null) {
                            int statePrevious = state;
                            state |= 4;
                            if (statePrevious != state) {
                                stateBits = state;
                            }
                            return nonForeignHasElements(bufferValue1, s1_.foreignsLib_, s1_.interop_);
                        }
                        break;
                    }
                }
                // Reached when the list was bypassed or full. It asks the uncached library whether
                // the receiver is non-foreign.
                LLVMAsForeignLibrary foreignsLibUncached_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    foreignsLibUncached_ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    if (!foreignsLibUncached_.isForeign(bufferValue1)) {
                        InteropLibrary nonForeignInteropNode__ = (InteropLibrary) insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        Objects.requireNonNull(nonForeignInteropNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        nonForeignInteropNode_ = nonForeignInteropNode__;
                        // Replaces the list with the uncached path. Example: 0x44 becomes 0x48.
                        nonForeignHasElements0_cache = null;
                        state &= ~4;
                        state |= 8;
                        stateBits = state;
                        return nonForeignHasElements(bufferValue1, foreignsLibUncached_, nonForeignInteropNode__);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                // Skipped after the single foreign entry exists, because installing it dropped the
                // list.
                if ((state & 0x20) == 0) {
                    while (true) {
                        int count3_ = 0;
                        HasBufferElementsNodeGen.ManagedData s3_ = (HasBufferElementsNodeGen.ManagedData) MANAGED_CACHE.getVolatile(this);
                        HasBufferElementsNodeGen.ManagedData s3_original = s3_;
                        // An entry is skipped unless it accepts the receiver and reports it as
                        // foreign, the reverse of the non-foreign list.
                        for (; s3_ != null && (!s3_.foreignsLib_.accepts(bufferValue1) || !s3_.foreignsLib_.isForeign(bufferValue1)); s3_ = s3_.next_) {
                            count3_++;
                        }
                        if (s3_ == null) {
                            LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) insert((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.create(bufferValue1));
                            // Three entries at most. The fourth distinct foreign receiver goes on
                            // to the single-entry path.
                            if (foreignsLib__1.isForeign(bufferValue1) && count3_ < 3) {
                                s3_ = (HasBufferElementsNodeGen.ManagedData) insert(new HasBufferElementsNodeGen.ManagedData(s3_original));
                                s3_.foreign_ = (LLVMAsForeignNode) s3_.insert(LLVMAsForeignNode.create());
                                Objects.requireNonNull((LLVMAsForeignLibrary) s3_.insert(foreignsLib__1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.foreignsLib_ = foreignsLib__1;
                                InteropLibrary interop3__ = (InteropLibrary) s3_.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                                Objects.requireNonNull(interop3__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.interop_ = interop3__;
                                // Publishes the new head only if it is unchanged since the read;
                                // otherwise the loop restarts.
                                if (!MANAGED_CACHE.compareAndSet(this, s3_original, s3_)) {
                                    continue;
                                }
                                state |= 0x10;
                                stateBits = state;
                            }
                        }
                        // Either a matching entry or the one just added. Bit 0x10 is written only
                        // if it was missing.
                        if (s3_ != null) {
                            int statePrevious = state;
                            state |= 0x10;
                            if (statePrevious != state) {
                                stateBits = state;
                            }
                            return doManaged(bufferValue1, s3_.foreign_, s3_.foreignsLib_, s3_.interop_);
                        }
                        break;
                    }
                }
                // For a managed pointer whose uncached isForeign is true this always installs the
                // single entry, whatever the foreign list held.
                LLVMAsForeignLibrary foreignsLibUncached1_ = null;
                EncapsulatingNodeReference encapsulating1_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode1_ = encapsulating1_.set(this);
                try {
                    foreignsLibUncached1_ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    if (foreignsLibUncached1_.isForeign(bufferValue1)) {
                        HasBufferElementsNodeGen.ManagedSingleData s4_ = (HasBufferElementsNodeGen.ManagedSingleData) insert(new HasBufferElementsNodeGen.ManagedSingleData());
                        s4_.foreign_ = (LLVMAsForeignNode) s4_.insert(LLVMAsForeignNode.create());
                        InteropLibrary interop2__ = (InteropLibrary) s4_.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        Objects.requireNonNull(interop2__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s4_.interop_ = interop2__;
                        // The fence orders the holder's child stores before the holder is
                        // published, so the fast path never sees a half-built holder.
                        VarHandle.storeStoreFence();
                        this.managedSingleCache = s4_;
                        // Drops the foreign list and trades bit 0x10 for 0x20. Example: 0x14
                        // becomes 0x24.
                        this.managed0_cache = null;
                        state &= ~0x10;
                        state |= 0x20;
                        stateBits = state;
                        return doManaged(bufferValue1, s4_.foreign_, foreignsLibUncached1_, interop2__);
                    }
                } finally {
                    encapsulating1_.set(encapsulatingNode1_);
                }
            }
            // Reached when no pointer branch returned. Bit 0x40 is recorded so later calls with
            // such values take the fallback without respecializing.
            state |= 0x40;
            stateBits = state;
            return unsupported(bufferValue);
        }

        /**
         * Unlike the other two nodes, it sets the fallback bit 0x40 before the AOT bit. Example: a
         * fresh node goes from 0 to 0x40 to 0x41. The assertion requires the AST lock when the
         * node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 1) != 0) {
                return;
            }
            stateBits |= 0x40;
            int state = stateBits;
            state |= 1;
            stateBits = state;
        }

        /**
         * Resets to 0, dropping both the AOT bit and the fallback bit that preparation set.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Builds a new unspecialized node around the given child. The result is never null.
         */
        @NeverDefault
        public static LLVMPolyglotBufferInfo.HasBufferElements create(LLVMExpressionNode buffer) {
            return new HasBufferElementsNodeGen(buffer);
        }

        /**
         * One non-foreign list entry. It holds no profile, because the handler takes only the
         * library and the interop node.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.HasBufferElements.class)
        @DenyReplace
        private static final class NonForeignHasElementsData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Points to the previous head, or null for the oldest entry.
             */
            @Node.Child HasBufferElementsNodeGen.NonForeignHasElementsData next_;
            @Node.Child LLVMAsForeignLibrary foreignsLib_;
            @Node.Child InteropLibrary interop_;

            NonForeignHasElementsData(HasBufferElementsNodeGen.NonForeignHasElementsData next_) {
                this.next_ = next_;
            }
        }

        /**
         * One foreign list entry. It holds the LLVMAsForeignNode, the receiver-bound library that
         * acts as its key, and an interop node.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.HasBufferElements.class)
        @DenyReplace
        private static final class ManagedData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child HasBufferElementsNodeGen.ManagedData next_;
            @Node.Child LLVMAsForeignNode foreign_;
            @Node.Child LLVMAsForeignLibrary foreignsLib_;
            @Node.Child InteropLibrary interop_;

            ManagedData(HasBufferElementsNodeGen.ManagedData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Holder for the uncached foreign handler. Only the LLVMAsForeignNode and the interop node
         * are cached; the library is fetched at call time.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.HasBufferElements.class)
        @DenyReplace
        private static final class ManagedSingleData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMAsForeignNode foreign_;
            @Node.Child InteropLibrary interop_;

            ManagedSingleData() {
            }
        }
    }

    /**
     * Returns a boolean from isNativeBufferWritable, nonForeignBufferWritable or
     * isManagedBufferWritable. It uses the same bit layout and profiles as GetBufferSizeNodeGen,
     * and it has no fallback, so other values throw UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMPolyglotBufferInfo.IsBufferWritable.class)
    public static final class IsBufferWritableNodeGen extends LLVMPolyglotBufferInfo.IsBufferWritable implements GenerateAOT.Provider {

        /**
         * Atomic access to nonForeignBufferWritable0_cache. The lookup is by the field's name, so
         * renaming the field requires changing this string.
         */
        private static final InlineSupport.ReferenceField<IsBufferWritableNodeGen.NonForeignBufferWritableData> NON_FOREIGN_BUFFER_WRITABLE_CACHE = InlineSupport.ReferenceField.create(
                        MethodHandles.lookup(), "nonForeignBufferWritable0_cache", IsBufferWritableNodeGen.NonForeignBufferWritableData.class);
        /**
         * Atomic access to isManagedBufferWritable0_cache, the foreign list that bit 0x10 guards.
         */
        private static final InlineSupport.ReferenceField<IsBufferWritableNodeGen.ManagedBufferWritableData> IS_MANAGED_BUFFER_WRITABLE_CACHE = InlineSupport.ReferenceField.create(
                        MethodHandles.lookup(), "isManagedBufferWritable0_cache", IsBufferWritableNodeGen.ManagedBufferWritableData.class);
        @Node.Child private LLVMExpressionNode bufferNode_;
        // bit 0: AOT prepared; bits 1-5: active specializations
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Profile for the native handler. It is published before bit 2 and never cleared.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile nativeExceptionProfile_;
        @Node.Child private InteropLibrary nativeInteropNode_;
        /**
         * Newest entry of the non-foreign list. It holds at most three entries and is set to null
         * when bit 8 takes over.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private IsBufferWritableNodeGen.NonForeignBufferWritableData nonForeignBufferWritable0_cache;
        /**
         * Profile shared by all calls on the uncached non-foreign path.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile nonForeignExceptionProfile_;
        @Node.Child private InteropLibrary nonForeignInteropNode_;
        /**
         * Newest entry of the foreign list. It is discarded when the single foreign holder is
         * installed.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private IsBufferWritableNodeGen.ManagedBufferWritableData isManagedBufferWritable0_cache;
        /**
         * Holder used once bit 0x20 is active. It carries the LLVMAsForeignNode, profile and
         * interop node for every foreign receiver.
         */
        @Node.Child private IsBufferWritableNodeGen.ManagedBufferWritableSingleData managedSingleCache;

        private IsBufferWritableNodeGen(LLVMExpressionNode bufferNode) {
            this.bufferNode_ = bufferNode;
        }

        /**
         * Fast path that returns the writability answer boxed. It checks the same bits in the same
         * order as executeAndSpecialize sets them.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object bufferValue_ = this.bufferNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return executeAndSpecialize(bufferValue_);
            }
            // If no bit in 1 to 5 is set, the node has no handler yet and goes straight to
            // respecialization.
            if ((state & 0x3e) != 0) {
                if ((state & 2) != 0 && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer bufferValue = LLVMTypes.asNativePointer(bufferValue_);
                    BranchProfile exception__ = nativeExceptionProfile_;
                    // Both native fields are checked for null, since a racing reader can see bit 2
                    // before it sees the fields.
                    if (exception__ != null) {
                        InteropLibrary interop__ = nativeInteropNode_;
                        if (interop__ != null) {
                            return isNativeBufferWritable(bufferValue, exception__, interop__);
                        }
                    }
                }
                if ((state & 0x3c) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer bufferValue1 = LLVMTypes.asManagedPointer(bufferValue_);
                    // The list of receiver-bound libraries, each tried with accepts and then with
                    // isForeign being false.
                    if ((state & 4) != 0) {
                        for (IsBufferWritableNodeGen.NonForeignBufferWritableData s1_ = nonForeignBufferWritable0_cache; s1_ != null; s1_ = s1_.next_) {
                            if (s1_.foreignsLib_.accepts(bufferValue1) && !s1_.foreignsLib_.isForeign(bufferValue1)) {
                                return nonForeignBufferWritable(bufferValue1, s1_.exception_, s1_.foreignsLib_, s1_.interop_);
                            }
                        }
                    }
                    // The uncached non-foreign path. The encapsulating node is set around the
                    // uncached calls and restored afterwards.
                    if ((state & 8) != 0) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            BranchProfile exception__1 = nonForeignExceptionProfile_;
                            if (exception__1 != null) {
                                InteropLibrary interop__1 = nonForeignInteropNode_;
                                if (interop__1 != null) {
                                    LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                    if (!foreignsLib__.isForeign(bufferValue1)) {
                                        return nonForeignBufferWritable1Boundary(state, bufferValue1, exception__1, interop__1);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    // Entries here must accept the receiver and report it foreign; their foreign
                    // node, profile, library and interop node are passed on.
                    if ((state & 0x10) != 0) {
                        for (IsBufferWritableNodeGen.ManagedBufferWritableData s3_ = isManagedBufferWritable0_cache; s3_ != null; s3_ = s3_.next_) {
                            if (s3_.foreignsLib_.accepts(bufferValue1) && s3_.foreignsLib_.isForeign(bufferValue1)) {
                                return isManagedBufferWritable(bufferValue1, s3_.foreign_, s3_.exception_, s3_.foreignsLib_, s3_.interop_);
                            }
                        }
                    }
                    // The final foreign option, which asks the uncached library before calling the
                    // boundary method.
                    if ((state & 0x20) != 0) {
                        IsBufferWritableNodeGen.ManagedBufferWritableSingleData s4_ = this.managedSingleCache;
                        if (s4_ != null) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulatingNode_ = encapsulating_.set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                if (foreignsLib__1.isForeign(bufferValue1)) {
                                    return isManagedBufferWritable1Boundary(state, s4_, bufferValue1);
                                }
                            } finally {
                                encapsulating_.set(encapsulatingNode_);
                            }
                        }
                    }
                }
            }
            // No active handler fits this value, so compiled code is invalidated and the slow path
            // adds one.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Runs the non-foreign handler with a freshly fetched uncached library and the cached
         * profile and interop node.
         */
        @CompilerDirectives.TruffleBoundary
        private Object nonForeignBufferWritable1Boundary(int state, LLVMManagedPointer bufferValue1, BranchProfile exception__1, InteropLibrary interop__1) {
            LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return nonForeignBufferWritable(bufferValue1, exception__1, foreignsLib__, interop__1);
        }

        /**
         * Runs the foreign handler with the holder's nodes and profile plus an uncached library.
         */
        @CompilerDirectives.TruffleBoundary
        private Object isManagedBufferWritable1Boundary(int state, IsBufferWritableNodeGen.ManagedBufferWritableSingleData s4_, LLVMManagedPointer bufferValue1) {
            LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return isManagedBufferWritable(bufferValue1, s4_.foreign_, s4_.exception_, foreignsLib__1, s4_.interop_);
        }

        /**
         * Same routing as executeGeneric but returns a primitive boolean. Any change to one
         * method's conditions must be made to the other.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = stateBits;
            Object bufferValue_ = this.bufferNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return executeAndSpecialize(bufferValue_);
            }
            if ((state & 0x3e) != 0) {
                if ((state & 2) != 0 && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer bufferValue = LLVMTypes.asNativePointer(bufferValue_);
                    BranchProfile exception__ = nativeExceptionProfile_;
                    if (exception__ != null) {
                        InteropLibrary interop__ = nativeInteropNode_;
                        if (interop__ != null) {
                            return isNativeBufferWritable(bufferValue, exception__, interop__);
                        }
                    }
                }
                if ((state & 0x3c) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer bufferValue1 = LLVMTypes.asManagedPointer(bufferValue_);
                    if ((state & 4) != 0) {
                        for (IsBufferWritableNodeGen.NonForeignBufferWritableData s1_ = nonForeignBufferWritable0_cache; s1_ != null; s1_ = s1_.next_) {
                            if (s1_.foreignsLib_.accepts(bufferValue1) && !s1_.foreignsLib_.isForeign(bufferValue1)) {
                                return nonForeignBufferWritable(bufferValue1, s1_.exception_, s1_.foreignsLib_, s1_.interop_);
                            }
                        }
                    }
                    if ((state & 8) != 0) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulatingNode_ = encapsulating_.set(this);
                        try {
                            BranchProfile exception__1 = nonForeignExceptionProfile_;
                            if (exception__1 != null) {
                                InteropLibrary interop__1 = nonForeignInteropNode_;
                                if (interop__1 != null) {
                                    LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                    if (!foreignsLib__.isForeign(bufferValue1)) {
                                        return nonForeignBufferWritable1Boundary0(state, bufferValue1, exception__1, interop__1);
                                    }
                                }
                            }
                        } finally {
                            encapsulating_.set(encapsulatingNode_);
                        }
                    }
                    if ((state & 0x10) != 0) {
                        for (IsBufferWritableNodeGen.ManagedBufferWritableData s3_ = isManagedBufferWritable0_cache; s3_ != null; s3_ = s3_.next_) {
                            if (s3_.foreignsLib_.accepts(bufferValue1) && s3_.foreignsLib_.isForeign(bufferValue1)) {
                                return isManagedBufferWritable(bufferValue1, s3_.foreign_, s3_.exception_, s3_.foreignsLib_, s3_.interop_);
                            }
                        }
                    }
                    if ((state & 0x20) != 0) {
                        IsBufferWritableNodeGen.ManagedBufferWritableSingleData s4_ = this.managedSingleCache;
                        if (s4_ != null) {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node encapsulatingNode_ = encapsulating_.set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                if (foreignsLib__1.isForeign(bufferValue1)) {
                                    return isManagedBufferWritable1Boundary1(state, s4_, bufferValue1);
                                }
                            } finally {
                                encapsulating_.set(encapsulatingNode_);
                            }
                        }
                    }
                }
            }
            // executeAndSpecialize returns boolean, so this path needs no unboxing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Boolean variant of nonForeignBufferWritable1Boundary, used by executeI1.
         */
        @CompilerDirectives.TruffleBoundary
        private boolean nonForeignBufferWritable1Boundary0(int state, LLVMManagedPointer bufferValue1, BranchProfile exception__1, InteropLibrary interop__1) {
            LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return nonForeignBufferWritable(bufferValue1, exception__1, foreignsLib__, interop__1);
        }

        /**
         * Boolean variant of isManagedBufferWritable1Boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private boolean isManagedBufferWritable1Boundary1(int state, IsBufferWritableNodeGen.ManagedBufferWritableSingleData s4_, LLVMManagedPointer bufferValue1) {
            LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return isManagedBufferWritable(bufferValue1, s4_.foreign_, s4_.exception_, foreignsLib__1, s4_.interop_);
        }

        /**
         * Slow path. It enables the first handler that fits this value, records its bit and runs
         * it. Example: a foreign managed pointer on a fresh node finds an empty foreign list, adds
         * the first entry and sets 0x10. A value that is not a pointer ends at the throw.
         */
        private boolean executeAndSpecialize(Object bufferValue) {
            int state = stateBits;
            // The AOT state is discarded first, so preparation bits never mix with the bits set
            // below.
            if ((state & 1) != 0) {
                resetAOT_();
                state = stateBits;
            }
            if (LLVMTypes.isNativePointer(bufferValue)) {
                LLVMNativePointer bufferValue1 = LLVMTypes.asNativePointer(bufferValue);
                // The native handler's profile and interop node are each fenced and stored before
                // bit 2 is set.
                BranchProfile nativeException__ = BranchProfile.create();
                Objects.requireNonNull(nativeException__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                nativeExceptionProfile_ = nativeException__;
                InteropLibrary nativeInterop__ = (InteropLibrary) insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                Objects.requireNonNull(nativeInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                nativeInteropNode_ = nativeInterop__;
                // Adds the native bit and keeps the managed bits. Example: 0x10 becomes 0x12.
                state |= 2;
                stateBits = state;
                return isNativeBufferWritable(bufferValue1, nativeException__, nativeInterop__);
            }
            if (LLVMTypes.isManagedPointer(bufferValue)) {
                LLVMManagedPointer bufferValue1 = LLVMTypes.asManagedPointer(bufferValue);
                // Skipped once bit 8 is set, so the list stops growing for good.
                if ((state & 8) == 0) {
                    while (true) {
                        int count1_ = 0;
                        IsBufferWritableNodeGen.NonForeignBufferWritableData s1_ = (IsBufferWritableNodeGen.NonForeignBufferWritableData) NON_FOREIGN_BUFFER_WRITABLE_CACHE.getVolatile(this);
                        IsBufferWritableNodeGen.NonForeignBufferWritableData s1_original = s1_;
                        // Counts the non-matching entries. Example: one entry bound to another
                        // receiver leaves count1_ at 1, so a second entry may still be added.
                        for (; s1_ != null && (!s1_.foreignsLib_.accepts(bufferValue1) || s1_.foreignsLib_.isForeign(bufferValue1)); s1_ = s1_.next_) {
                            count1_++;
                        }
                        if (s1_ == null) {
                            LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) insert((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.create(bufferValue1));
                            // Three entries is the limit. With a full list, or a foreign receiver,
                            // control falls to the uncached check.
                            if (!foreignsLib__.isForeign(bufferValue1) && count1_ < 3) {
                                s1_ = (IsBufferWritableNodeGen.NonForeignBufferWritableData) insert(new IsBufferWritableNodeGen.NonForeignBufferWritableData(s1_original));
                                BranchProfile exception1__ = BranchProfile.create();
                                Objects.requireNonNull(exception1__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.exception_ = exception1__;
                                Objects.requireNonNull((LLVMAsForeignLibrary) s1_.insert(foreignsLib__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.foreignsLib_ = foreignsLib__;
                                InteropLibrary interop1__ = (InteropLibrary) s1_.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                                Objects.requireNonNull(interop1__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.interop_ = interop1__;
                                // A failed compare-and-set means another thread changed the head,
                                // and the search repeats against the current list.
                                if (!NON_FOREIGN_BUFFER_WRITABLE_CACHE.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                state |= 4;
                                stateBits = state;
                            }
                        }
                        // Ensures bit 4 is set and runs the handler with the entry's profile,
                        // library and interop node.
                        if (s1_ != null) {
                            int statePrevious = state;
                            state |= 4;
                            if (statePrevious != state) {
                                stateBits = state;
                            }
                            return nonForeignBufferWritable(bufferValue1, s1_.exception_, s1_.foreignsLib_, s1_.interop_);
                        }
                        break;
                    }
                }
                // Decides with the uncached library whether the non-foreign uncached handler
                // applies to this receiver.
                LLVMAsForeignLibrary foreignsLibUncached_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    foreignsLibUncached_ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    if (!foreignsLibUncached_.isForeign(bufferValue1)) {
                        BranchProfile nonForeignExceptionProfile__ = BranchProfile.create();
                        Objects.requireNonNull(nonForeignExceptionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        nonForeignExceptionProfile_ = nonForeignExceptionProfile__;
                        InteropLibrary nonForeignInteropNode__ = (InteropLibrary) insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        Objects.requireNonNull(nonForeignInteropNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        nonForeignInteropNode_ = nonForeignInteropNode__;
                        // Drops the list and trades bit 4 for bit 8. Example: 0x16 becomes 0x1A.
                        nonForeignBufferWritable0_cache = null;
                        state &= ~4;
                        state |= 8;
                        stateBits = state;
                        return nonForeignBufferWritable(bufferValue1, nonForeignExceptionProfile__, foreignsLibUncached_, nonForeignInteropNode__);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                // The foreign list is used only while bit 0x20 is unset.
                if ((state & 0x20) == 0) {
                    while (true) {
                        int count3_ = 0;
                        IsBufferWritableNodeGen.ManagedBufferWritableData s3_ = (IsBufferWritableNodeGen.ManagedBufferWritableData) IS_MANAGED_BUFFER_WRITABLE_CACHE.getVolatile(this);
                        IsBufferWritableNodeGen.ManagedBufferWritableData s3_original = s3_;
                        for (; s3_ != null && (!s3_.foreignsLib_.accepts(bufferValue1) || !s3_.foreignsLib_.isForeign(bufferValue1)); s3_ = s3_.next_) {
                            count3_++;
                        }
                        if (s3_ == null) {
                            LLVMAsForeignLibrary foreignsLib__1 = (LLVMAsForeignLibrary) insert((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.create(bufferValue1));
                            // Adds a foreign entry only for a foreign receiver while fewer than
                            // three entries exist.
                            if (foreignsLib__1.isForeign(bufferValue1) && count3_ < 3) {
                                s3_ = (IsBufferWritableNodeGen.ManagedBufferWritableData) insert(new IsBufferWritableNodeGen.ManagedBufferWritableData(s3_original));
                                s3_.foreign_ = (LLVMAsForeignNode) s3_.insert(LLVMAsForeignNode.create());
                                BranchProfile exception3__ = BranchProfile.create();
                                Objects.requireNonNull(exception3__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.exception_ = exception3__;
                                Objects.requireNonNull((LLVMAsForeignLibrary) s3_.insert(foreignsLib__1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.foreignsLib_ = foreignsLib__1;
                                InteropLibrary interop3__ = (InteropLibrary) s3_.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                                Objects.requireNonNull(interop3__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s3_.interop_ = interop3__;
                                // Publishes the new head atomically, or retries if the head moved.
                                if (!IS_MANAGED_BUFFER_WRITABLE_CACHE.compareAndSet(this, s3_original, s3_)) {
                                    continue;
                                }
                                state |= 0x10;
                                stateBits = state;
                            }
                        }
                        // Sets bit 0x10 if needed and runs the foreign handler with this entry's
                        // nodes.
                        if (s3_ != null) {
                            int statePrevious = state;
                            state |= 0x10;
                            if (statePrevious != state) {
                                stateBits = state;
                            }
                            return isManagedBufferWritable(bufferValue1, s3_.foreign_, s3_.exception_, s3_.foreignsLib_, s3_.interop_);
                        }
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLibUncached1_ = null;
                EncapsulatingNodeReference encapsulating1_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode1_ = encapsulating1_.set(this);
                try {
                    foreignsLibUncached1_ = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    // For a foreign receiver this builds the single holder, which from then on
                    // serves every foreign receiver.
                    if (foreignsLibUncached1_.isForeign(bufferValue1)) {
                        IsBufferWritableNodeGen.ManagedBufferWritableSingleData s4_ = (IsBufferWritableNodeGen.ManagedBufferWritableSingleData) insert(new IsBufferWritableNodeGen.ManagedBufferWritableSingleData());
                        s4_.foreign_ = (LLVMAsForeignNode) s4_.insert(LLVMAsForeignNode.create());
                        BranchProfile exception2__ = BranchProfile.create();
                        Objects.requireNonNull(exception2__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s4_.exception_ = exception2__;
                        InteropLibrary interop2__ = (InteropLibrary) s4_.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        Objects.requireNonNull(interop2__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s4_.interop_ = interop2__;
                        VarHandle.storeStoreFence();
                        // The holder is published after the fence, and then the list and bit 0x10
                        // are dropped for bit 0x20. Example: 0x1A becomes 0x2A.
                        this.managedSingleCache = s4_;
                        this.isManagedBufferWritable0_cache = null;
                        state &= ~0x10;
                        state |= 0x20;
                        stateBits = state;
                        return isManagedBufferWritable(bufferValue1, s4_.foreign_, exception2__, foreignsLibUncached1_, interop2__);
                    }
                } finally {
                    encapsulating1_.set(encapsulatingNode1_);
                }
            }
            // Thrown for values no branch returned for, such as non-pointers. The exception
            // records this node, the child and the value, and the state is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[]{bufferNode_}, new Object[]{bufferValue});
        }

        /**
         * Sets only the AOT bit, and only once. The assertion checks that the AST lock is held
         * whenever the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 1) != 0) {
                return;
            }
            int state = stateBits;
            state |= 1;
            stateBits = state;
        }

        /**
         * Clears every bit so the next interpreted call specializes from scratch.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Returns a new node wrapping the child. It never returns null.
         */
        @NeverDefault
        public static LLVMPolyglotBufferInfo.IsBufferWritable create(LLVMExpressionNode buffer) {
            return new IsBufferWritableNodeGen(buffer);
        }

        @GeneratedBy(LLVMPolyglotBufferInfo.IsBufferWritable.class)
        @DenyReplace
        private static final class NonForeignBufferWritableData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child IsBufferWritableNodeGen.NonForeignBufferWritableData next_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            @Node.Child LLVMAsForeignLibrary foreignsLib_;
            @Node.Child InteropLibrary interop_;

            NonForeignBufferWritableData(IsBufferWritableNodeGen.NonForeignBufferWritableData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Foreign list entry. It holds a receiver-bound library as its key, an LLVMAsForeignNode,
         * a profile and an interop node.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.IsBufferWritable.class)
        @DenyReplace
        private static final class ManagedBufferWritableData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child IsBufferWritableNodeGen.ManagedBufferWritableData next_;
            @Node.Child LLVMAsForeignNode foreign_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            @Node.Child LLVMAsForeignLibrary foreignsLib_;
            @Node.Child InteropLibrary interop_;

            ManagedBufferWritableData(IsBufferWritableNodeGen.ManagedBufferWritableData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Holder for the uncached foreign handler. It keeps everything that handler needs except
         * the LLVMAsForeignLibrary, which is fetched at call time.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.IsBufferWritable.class)
        @DenyReplace
        private static final class ManagedBufferWritableSingleData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMAsForeignNode foreign_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            @Node.Child InteropLibrary interop_;

            ManagedBufferWritableSingleData() {
            }
        }
    }
}
