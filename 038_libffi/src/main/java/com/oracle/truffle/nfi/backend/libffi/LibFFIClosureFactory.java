/*
 * Node classes that run when native code calls back into a closure. CallClosureNodeGen evaluates
 * its receiver argument, then passes doCall an InteropLibrary chosen for that receiver. It keeps
 * up to three cached libraries in a linked list, each accepting a different receiver, then
 * switches for good to the uncached library, run with this node as the encapsulating node.
 * BufferRetClosureRootNodeGen evaluates a return-buffer argument and proceeds only when the value
 * is a NativeArgumentBuffer.Pointer. UnboxStringNodeGen forwards straight to nativeString. All of
 * them share one resolved InteropLibrary factory.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.Lock;

@GeneratedBy(LibFFIClosure.class)
final class LibFFIClosureFactory {

    @GeneratedBy(LibFFIClosure.CallClosureNode.class)
    static final class CallClosureNodeGen extends LibFFIClosure.CallClosureNode {

        /**
         * Produces the closure's receiver from the frame.
         */
        @Child private ClosureArgumentNode receiverNode;
        /**
         * Bit 0 marks the cached-library path and bit 1 the uncached path; volatile for the
         * lock-free reads in execute.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 is set once the cached path is given up, so the list is never rebuilt.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        @Child private Call0Data call0Cache;

        private CallClosureNodeGen(LibFFISignature.CachedSignatureInfo signature, ClosureArgumentNode receiver) {
            super(signature);
            this.receiverNode = receiver;
        }

        @ExplodeLoop
        @Override
        protected Object execute(VirtualFrame frameValue) {
            int state = stateBits;
            // Evaluated once, before the state checks, so the same value is reused by
            // executeAndSpecialize on a miss.
            Object receiverValue = receiverNode.execute(frameValue);
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0) {
                    Call0Data s0_ = call0Cache;
                    while (s0_ != null) {
                        // The first entry whose library accepts the receiver wins; entries are
                        // checked newest first.
                        if (s0_.interop.accepts(receiverValue)) {
                            return doCall(frameValue, receiverValue, s0_.interop);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state & 0b10) != 0) {
                    // This node is made current while the uncached library runs, and the previous
                    // node is restored in finally even if doCall throws.
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        InteropLibrary interop = INTEROP_LIBRARY_FACTORY.getUncached();
                        return doCall(frameValue, receiverValue, interop);
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            }
            // No library matched or the node is uninitialized, so compiled code is invalidated
            // before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, receiverValue);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object receiverValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                InteropLibrary interop_;
                int state = stateBits;
                int exclude = excludeBits;
                if (exclude == 0) {
                    int count0_ = 0;
                    Call0Data c = this.call0Cache;
                    if ((state & 0b1) != 0 /* is-active */) {
                        while (c != null) {
                            if (c.interop.accepts(receiverValue)) {
                                break;
                            }
                            c = c.next;
                            count0_++;
                        }
                    }
                    // Example: with three entries that all reject the receiver, count0_ == 3, so
                    // no fourth entry is made and the uncached block below runs.
                    if (c == null && count0_ < 3) {
                        c = (super.insert(new Call0Data(this.call0Cache)));
                        {
                            // The library is created for this receiver, so it accepts this
                            // receiver and whatever else that library accepts.
                            InteropLibrary interop__ = (INTEROP_LIBRARY_FACTORY.create(receiverValue));
                            c.interop = c.insertAccessor((interop__));
                        }
                        // Publishes the entry's library field before lock-free readers can reach
                        // the entry.
                        VarHandle.storeStoreFence();
                        this.call0Cache = c;
                        state = state | 0b1;
                        stateBits = state;
                    }
                    if (c != null) {
                        // Released before doCall so the lock is not held while the closure runs.
                        lock.unlock();
                        hasLock = false;
                        return doCall(frameValue, receiverValue, c.interop);
                    }
                }
                {
                    interop_ = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        interop_ = INTEROP_LIBRARY_FACTORY.getUncached();
                        // Once excluded, later misses skip the cache search entirely.
                        exclude |= 0b1 /* add-excluded-active */;
                        excludeBits = exclude;
                        this.call0Cache = null;
                        // Clears the cached bit and sets the uncached bit, leaving exactly one
                        // active path.
                        state = state & 0xfffffffe;
                        state = state | 0b10;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return doCall(frameValue, receiverValue, interop_);
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */ && (this.call0Cache == null || this.call0Cache.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static LibFFIClosure.CallClosureNode create(LibFFISignature.CachedSignatureInfo signature, ClosureArgumentNode receiver) {
            return new CallClosureNodeGen(signature, receiver);
        }

        @GeneratedBy(LibFFIClosure.CallClosureNode.class)
        private static final class Call0Data extends Node {

            @Child Call0Data next;
            @Child InteropLibrary interop;

            Call0Data(Call0Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

    }

    @GeneratedBy(LibFFIClosure.BufferRetClosureRootNode.class)
    static final class BufferRetClosureRootNodeGen extends LibFFIClosure.BufferRetClosureRootNode {

        @Child private ClosureArgumentNode retBufferNode;
        /**
         * One bit, set once a Pointer has been seen. It is not volatile, and specialization here
         * takes no lock.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private BufferRetClosureRootNodeGen(LibFFILanguage lang, LibFFISignature.CachedSignatureInfo signature, ClosureArgumentNode receiver, ClosureArgumentNode retBuffer) {
            super(lang, signature, receiver);
            this.retBufferNode = retBuffer;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = stateBits;
            Object retBufferValue = retBufferNode.execute(frameValue);
            // The type check runs on every call even after activation, so any other value goes
            // back through executeAndSpecialize.
            if (state != 0 /* is-active */ && retBufferValue instanceof NativeArgumentBuffer.Pointer) {
                NativeArgumentBuffer.Pointer retBufferValue_ = (NativeArgumentBuffer.Pointer) retBufferValue;
                return doBufferRet(frameValue, retBufferValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, retBufferValue);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object retBufferValue) {
            int state = stateBits;
            if (retBufferValue instanceof NativeArgumentBuffer.Pointer) {
                NativeArgumentBuffer.Pointer retBufferValue_ = (NativeArgumentBuffer.Pointer) retBufferValue;
                state = state | 0b1 /* add-active doBufferRet(VirtualFrame, NativeArgumentBuffer.Pointer) */;
                stateBits = state;
                return doBufferRet(frameValue, retBufferValue_);
            }
            // Any value that is not a Pointer is reported against retBufferNode, as the only child
            // this node evaluates.
            throw new UnsupportedSpecializationException(this, new Node[]{this.retBufferNode}, retBufferValue);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LibFFIClosure.BufferRetClosureRootNode create(LibFFILanguage lang, LibFFISignature.CachedSignatureInfo signature, ClosureArgumentNode receiver, ClosureArgumentNode retBuffer) {
            return new BufferRetClosureRootNodeGen(lang, signature, receiver, retBuffer);
        }
    }

    @GeneratedBy(LibFFIClosure.UnboxStringNode.class)
    static final class UnboxStringNodeGen extends LibFFIClosure.UnboxStringNode {

        private UnboxStringNodeGen(LibFFIType.CachedTypeInfo strType) {
            super(strType);
        }

        @Override
        protected Object execute(Object stringValue) throws UnsupportedTypeException {
            // There is no specialization state, so every call goes straight to nativeString and
            // the cost is always monomorphic.
            return nativeString(stringValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LibFFIClosure.UnboxStringNode create(LibFFIType.CachedTypeInfo strType) {
            return new UnboxStringNodeGen(strType);
        }
    }

    /**
     * Resolved once and used for both the per-receiver cached libraries and the uncached one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

}
