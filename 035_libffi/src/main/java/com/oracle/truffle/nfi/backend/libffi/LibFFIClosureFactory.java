/*
 * Node factories for the libffi closure nodes: a root node that requires its return-buffer
 * argument to be a native buffer pointer, a call node that picks an InteropLibrary for the
 * receiver, and a string-unboxing node that forwards to nativeString. The call node keeps state
 * bits and a linked list of receiver-specific libraries that grows as new receivers arrive. After
 * three cached entries it switches for good to the uncached library and drops the list. Each node
 * is built through its static create method, and the shared INTEROP_LIBRARY factory supplies both
 * cached and uncached libraries.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(LibFFIClosure.class)
final class LibFFIClosureFactory {

    @GeneratedBy(LibFFIClosure.BufferRetClosureRootNode.class)
    static final class BufferRetClosureRootNodeGen extends LibFFIClosure.BufferRetClosureRootNode {

        /**
         * Evaluated on every execute; the value it yields must be a NativeArgumentBuffer.Pointer
         * for the closure to run.
         */
        @Child private ClosureArgumentNode retBuffer;

        private BufferRetClosureRootNodeGen(LibFFILanguage lang, LibFFISignature.CachedSignatureInfo signature, ClosureArgumentNode receiver, ClosureArgumentNode retBuffer) {
            super(lang, signature, receiver);
            this.retBuffer = retBuffer;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object execute(VirtualFrame frameValue) {
            Object retBuffer_ = this.retBuffer.execute(frameValue);
            // A pointer is the only accepted shape; anything else invalidates compiled code and
            // throws UnsupportedSpecializationException naming this child and the value.
            if (retBuffer_ instanceof NativeArgumentBuffer.Pointer) {
                NativeArgumentBuffer.Pointer retBufferPointer = (NativeArgumentBuffer.Pointer) retBuffer_;
                return doBufferRet(frameValue, retBufferPointer);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new UnsupportedSpecializationException(this, new Node[]{this.retBuffer}, retBuffer_);
        }

        @NeverDefault
        public static LibFFIClosure.BufferRetClosureRootNode create(LibFFILanguage lang, LibFFISignature.CachedSignatureInfo signature, ClosureArgumentNode receiver, ClosureArgumentNode retBuffer) {
            return new BufferRetClosureRootNodeGen(lang, signature, receiver, retBuffer);
        }

    }

    @GeneratedBy(LibFFIClosure.CallClosureNode.class)
    static final class CallClosureNodeGen extends LibFFIClosure.CallClosureNode {

        /**
         * Gives volatile reads and compare-and-set on call0_cache, so two threads specializing at
         * once cannot silently overwrite each other's new entry.
         */
        static final InlineSupport.ReferenceField<CallClosureNodeGen.Call0Data> CALL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "call0_cache",
                        CallClosureNodeGen.Call0Data.class);

        @Child private ClosureArgumentNode receiver;
        /**
         * Bit 0b1 means cached libraries are in use and bit 0b10 means the uncached library is in
         * use. Compiled code treats this as constant, so every change happens after
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Head of the list of cached libraries, newest first, holding at most three entries.
         */
        @Child @InlineSupport.UnsafeAccessedField private CallClosureNodeGen.Call0Data call0_cache;

        private CallClosureNodeGen(LibFFISignature.CachedSignatureInfo signature, ClosureArgumentNode receiver) {
            super(signature);
            this.receiver = receiver;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        protected Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object receiver = this.receiver.execute(frameValue);
            // A state of 0 means no receiver has been handled yet, so control falls straight
            // through to specialization.
            if (state != 0) {
                if ((state & 0b1) != 0 /* cached interop libraries active */) {
                    Call0Data s0_ = this.call0_cache;
                    // The first entry whose library accepts the receiver wins. The loop is
                    // unrolled in compiled code, which is bounded because the list never exceeds
                    // three entries.
                    while (s0_ != null) {
                        if (s0_.interop.accepts(receiver)) {
                            return doCall(frameValue, receiver, s0_.interop);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state & 0b10) != 0 /* uncached interop library active */) {
                    // Marks this node as the current encapsulating node while the uncached library
                    // runs, then restores the previous node in finally even if doCall throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        return doCall(frameValue, receiver, INTEROP_LIBRARY.getUncached());
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Reached only when no active path handled the receiver; deoptimizes and specializes
            // for it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, receiver);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object receiver) {
            int state = this.state;
            if ((state & 0b10) == 0 /* uncached interop library not yet active */) {
                // Repeats only when the compare-and-set below loses a race, rereading the list
                // head each time.
                while (true) {
                    int call0__entryCount_ = 0;
                    CallClosureNodeGen.Call0Data s0_ = CALL0_CACHE_UPDATER.getVolatile(this);
                    CallClosureNodeGen.Call0Data s0_original_ = s0_;
                    // Counts rejected entries. For example, if two cached libraries reject the
                    // receiver the count is 2, still below 3, so a third entry is added; with
                    // three rejections the code falls through to the uncached path.
                    while (s0_ != null && !(s0_.interop.accepts(receiver))) {
                        s0_ = s0_.next;
                        call0__entryCount_++;
                    }

                    if (s0_ == null) {
                        if (call0__entryCount_ < 3) {
                            {
                                // Prepends a new entry whose next is the old head, inserted as a
                                // child so it is adopted by this node.
                                s0_ = (CallClosureNodeGen.Call0Data) this.insert(new CallClosureNodeGen.Call0Data(s0_original_));
                                InteropLibrary interop__1 = (InteropLibrary) s0_.insert((INTEROP_LIBRARY.create(receiver)));
                                // The library factory must not yield null; a null here fails
                                // immediately rather than caching a missing library.
                                Objects.requireNonNull(interop__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop = interop__1;
                                // If another thread changed the head since it was read, this entry
                                // is discarded and the search starts again.
                                if (!CALL0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                    continue;
                                }
                                state = state | 0b1 /* add cached interop libraries */;
                                this.state = state;
                            }
                        }
                    }
                    // Either an existing entry accepted the receiver or one was just added; both
                    // paths ensure bit 0b1 is set before calling.
                    if (s0_ != null) {
                        {
                            int oldState_ = state;
                            state = state | 0b1 /* add cached interop libraries */;
                            if (oldState_ != state) {
                                this.state = state;
                            }
                        }
                        return doCall(frameValue, receiver, s0_.interop);
                    }
                    break;
                }
            }
            // Reached when the uncached library is already active or the cache is full at three
            // entries.
            InteropLibrary interop__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                interop__ = INTEROP_LIBRARY.getUncached();
                // Drops the cached list and clears bit 0b1, so the fast path from now on uses only
                // the uncached library.
                call0_cache = null;
                state = (state & 0xfffffffe /* remove cached interop libraries */) | 0b10 /* add uncached interop library */;
                this.state = state;
                return doCall(frameValue, receiver, interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @NeverDefault
        public static LibFFIClosure.CallClosureNode create(LibFFISignature.CachedSignatureInfo signature, ClosureArgumentNode receiver) {
            return new CallClosureNodeGen(signature, receiver);
        }

        @GeneratedBy(LibFFIClosure.CallClosureNode.class)
        @DenyReplace
        private static final class Call0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * The next older entry, or null at the end of the list.
             */
            @Child CallClosureNodeGen.Call0Data next;
            @Child InteropLibrary interop;

            Call0Data(CallClosureNodeGen.Call0Data next) {
                this.next = next;
            }
        }
    }

    @GeneratedBy(LibFFIClosure.UnboxStringNode.class)
    static final class UnboxStringNodeGen extends LibFFIClosure.UnboxStringNode {

        private UnboxStringNodeGen(LibFFIType.CachedTypeInfo strType) {
            super(strType);
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        protected Object execute(Object arg0Value) throws UnsupportedTypeException {
            // There is no specialization here; every argument goes directly to nativeString, which
            // may throw UnsupportedTypeException.
            return nativeString(arg0Value);
        }

        @NeverDefault
        public static LibFFIClosure.UnboxStringNode create(LibFFIType.CachedTypeInfo strType) {
            return new UnboxStringNodeGen(strType);
        }

    }

    /**
     * Shared by all call nodes to create cached libraries and to fetch the uncached one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
}
