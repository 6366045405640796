/*
 * Gives the library type f its dispatch machinery: ten messages indexed 0 to 9, one factory
 * registered when the class loads, and several node kinds that each route a message to an
 * implementation chosen per receiver. The cached kind is a linked chain that adds a specialized
 * node for each new receiver kind and, once its limit is reached, collapses into a single uncached
 * node. The uncached kinds look up the implementation on every call. The delegating and reflection
 * kinds forward to another f or to ReflectionLibrary.send, and genericDispatch maps a Message back
 * to a typed call. Each message's index, its parameter order, the switch cases and the isDelegated
 * indices must stay in step.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.Message;
import com.oracle.truffle.api.library.ReflectionLibrary;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.utilities.FinalBitSet;
import com.oracle.truffle.llvm.memory.nodes.CompareExchangeNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Single factory for f: INSTANCE is its only instance, built by the private constructor and
 * registered in the static block, and every dispatch node below reaches implementations through
 * it.
 */
@GeneratedBy(f.class)
@SuppressWarnings("javadoc")
final class fGen extends LibraryFactory<f> {

    /**
     * Static fields are initialized in textual order, so this must stay first: each MemoryMessage
     * constructor below reads libraryClass and would otherwise receive null.
     */
    private static final Class<f> libraryClass = loadLibraryClass();
    /**
     * Each message records its index, its return type and its parameter types, and the first
     * parameter is the receiver; the index is what genericDispatch, createMessageBitSet and
     * DelegatingLibrary use to tell the messages apart.
     */
    private static final Message supportsBulkOperationsMessage = new MemoryMessage("supportsBulkOperations", 0, boolean.class, Object.class);
    private static final Message isForeignMessage = new MemoryMessage("isForeign", 1, boolean.class, Object.class);
    private static final Message getSizeMessage = new MemoryMessage("getSize", 2, long.class, Object.class);
    private static final Message memsetMessage = new MemoryMessage("memset", 3, void.class, Object.class, long.class, long.class, byte.class);
    /**
     * Parameter order after the receiver is destOffset, source, offset, length; ReflectionDispatch
     * and genericDispatch pack and unpack arguments in exactly this order.
     */
    private static final Message memmoveMessage = new MemoryMessage("memmove", 4, void.class, Object.class, long.class, Object.class, 
                    long.class, long.class);
    private static final Message memmoveToNativeMessage = new MemoryMessage("memmoveToNative", 5, void.class, Object.class, long.class, 
                    LLVMNativePointer.class, long.class);
    private static final Message memmoveFromNativeMessage = new MemoryMessage("memmoveFromNative", 6, void.class, Object.class, long.class, 
                    LLVMNativePointer.class, long.class);
    private static final Message memmoveForeignMessage = new MemoryMessage("memmoveForeign", 7, void.class, Object.class, long.class, 
                    Object.class, long.class, long.class);
    /**
     * Apart from the three query messages, this is the only message with a result; the other six
     * are void and come back as null from genericDispatch.
     */
    private static final Message cmpxchgMessage = new MemoryMessage("cmpxchg", 8, CompareExchangeNode.CompareExchangeResult.class, Object.class, 
                    long.class, Object.class, Object.class);
    private static final Message freeMessage = new MemoryMessage("free", 9, void.class, Object.class);
    /**
     * Declared after every Message field, because the constructor reads them all to build the
     * message list.
     */
    private static final fGen INSTANCE = new fGen();

    private fGen() {
        // The list order matches the indices 0 to 9, and it is wrapped as unmodifiable so the
        // superclass cannot change it.
        super(libraryClass, Collections.unmodifiableList(Arrays.asList(supportsBulkOperationsMessage, isForeignMessage, getSizeMessage,
                        memsetMessage, memmoveMessage, memmoveToNativeMessage, memmoveFromNativeMessage, 
                        memmoveForeignMessage, cmpxchgMessage, freeMessage)));
    }

    static {
        // Runs after INSTANCE is assigned, because the static block follows it in the text; from
        // here on, LibraryFactory lookups for libraryClass find this factory.
        LibraryFactory.register(libraryClass, INSTANCE);
    }

    @Override
    protected Class<?> getDefaultClass(Object receiver) {
        // Receivers that are LLVMVaListStorage.ArgsArea default to ArgsAreaMemoryLibrary; anything
        // else, including null (instanceof is false for it), falls through to InteropAccessSpec.
        if (receiver instanceof LLVMVaListStorage.ArgsArea) {
            return ArgsAreaMemoryLibrary.class;
        }
        return InteropAccessSpec.class;
    }

    /**
     * Wraps a ReflectionLibrary so that each typed call on f becomes a reflective send of the
     * matching Message.
     */
    protected f newReflectionDispatch(ReflectionLibrary library) {
        return new ReflectionDispatch(library);
    }

    @Override
    protected FinalBitSet createMessageBitSet(Message... messages) {
        // Bit positions are message indices; BitSet grows on demand, so setting bit 9 works even
        // with the initial size of 2. For memset and free, bits 3 and 9 are set.
        BitSet set = new BitSet(2);
        for (Message message : messages) {
            // The cast requires every message passed in to be one of this factory's MemoryMessage
            // instances; any other Message throws ClassCastException.
            set.set(((MemoryMessage) message).index);
        }
        return FinalBitSet.valueOf(set);
    }

    protected f newDelegatingLibrary(f delegate) {
        return new DelegatingLibrary(delegate);
    }

    @Override
    protected Object genericDispatch(Library lib, Object receiver, Message msg, Object[] args, int offset) throws Exception {
        f rcvLib = (f) lib;
        MemoryMessage lmsg = (MemoryMessage) msg;
        // The parameter count includes the receiver, while args holds only the other arguments,
        // starting at offset. For memset the count is 4, so args.length - offset must be exactly
        // 3.
        if (lmsg.getParameterCount() - 1 != args.length - offset) {
            // Leaving compiled code before the throw keeps this error path out of the compiled
            // method.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Invalid number of arguments.");
        }

        // Dispatches on the dense message index rather than comparing Message objects; each case
        // unboxes its arguments in the Message's parameter order.
        switch (lmsg.index) {
            case 0:
                return rcvLib.supportsBulkOperations(receiver);
            case 1:
                return rcvLib.isForeign(receiver);
            case 2:
                return rcvLib.getSize(receiver);
            case 3:
                // Arguments are unboxed with direct casts, so a boxed Integer passed where a Long
                // is expected throws ClassCastException instead of being widened.
                rcvLib.memset(receiver, ((Long) args[offset + 0]).longValue(), ((Long) args[offset + 1]).longValue(), ((Byte) args[offset + 2]).byteValue());
                // Void messages produce null as the generic result.
                return null;
            case 4:
                rcvLib.memmove(receiver, ((Long) args[offset + 0]).longValue(), args[offset + 1], ((Long) args[offset + 2]).longValue(), ((Long) args[offset + 3]).longValue());
                return null;
            case 5:
                rcvLib.memmoveToNative(receiver, ((Long) args[offset + 0]).longValue(), (LLVMNativePointer) args[offset + 1], ((Long) args[offset + 2]).longValue());
                return null;
            case 6:
                rcvLib.memmoveFromNative(receiver, ((Long) args[offset + 0]).longValue(), (LLVMNativePointer) args[offset + 1], ((Long) args[offset + 2]).longValue());
                return null;
            case 7:
                rcvLib.memmoveForeign(receiver, ((Long) args[offset + 0]).longValue(), args[offset + 1], ((Long) args[offset + 2]).longValue(), ((Long) args[offset + 3]).longValue());
                return null;
            case 8:
                return rcvLib.cmpxchg(receiver, ((Long) args[offset + 0]).longValue(), args[offset + 1], args[offset + 2]);
            case 9:
                rcvLib.free(receiver);
                return null;
        }
        // Only reached for an index outside 0 to 9, which no MemoryMessage of this factory has.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new AbstractMethodError(msg.toString());
    }

    protected f newCachedDispatch(int limit) {
        // Starts as an empty chain with no first node and no link, holding only the limit; the
        // first call through it triggers specialize, which fills the head.
        return new AotCachedDispatch(null, null, limit);
    }

    protected f newUncachedDispatch() {
        return new UncachedDispatch();
    }

    @SuppressWarnings({"unchecked"})
    private static Class<f> loadLibraryClass() {
        try {
            // The false argument loads f without running its static initializer; a missing class
            // is turned into an internal error instead of a checked exception.
            return (Class<f>) Class.forName("com.oracle.truffle.llvm.a.a.f", false, fGen.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw CompilerDirectives.shouldNotReachHere(e);
        }
    }

    /**
     * These four hooks are how LibraryFactory asks for each kind of node; each forwards to the
     * matching new* helper above.
     */
    @Override
    protected f createDelegate(f library) {
        return newDelegatingLibrary(library);
    }

    @Override
    protected f createProxy(ReflectionLibrary library) {
        return newReflectionDispatch(library);
    }

    @Override
    protected f createUncachedDispatch() {
        return newUncachedDispatch();
    }

    @Override
    protected f createDispatchImpl(int limit) {
        return newCachedDispatch(limit);
    }

    /**
     * Message subtype that adds the dense index used by the switch, the bit set and the delegation
     * checks.
     */
    private static class MemoryMessage extends Message {

        final int index;

        MemoryMessage(String name, int index, Class<?> returnClass, Class<?>... parameterClasses) {
            // Every message is bound to libraryClass, so all ten belong to f.
            super(libraryClass, name, returnClass, parameterClasses);
            this.index = index;
        }

    }

    /**
     * Wraps another f. For each message, isDelegated with that message's index decides the route:
     * either unwrap the receiver with readDelegate and call the library that fits the unwrapped
     * value, or call delegate directly with the original receiver.
     */
    @GeneratedBy(f.class)
    @SuppressWarnings("javadoc")
    private static final class DelegatingLibrary extends f {

        /**
         * Marked as a child so the wrapped library is adopted into this node's tree.
         */
        @Child private f delegate;

        DelegatingLibrary(f delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean supportsBulkOperations(Object receiver) {
            // Index 0 here, 1 in isForeign and so on, matching the indices given to the Message
            // constants.
            if (isDelegated(delegate, 0)) {
                Object tReceiver = readDelegate(delegate, receiver);
                // getDelegateLibrary picks the library for the unwrapped value tReceiver, not for
                // the original receiver, so the call may reach a different implementation.
                return ((f) getDelegateLibrary(delegate, tReceiver)).supportsBulkOperations(tReceiver);
            } else {
                return delegate.supportsBulkOperations(receiver);
            }
        }

        @Override
        public boolean isForeign(Object receiver) {
            if (isDelegated(delegate, 1)) {
                Object tReceiver = readDelegate(delegate, receiver);
                return ((f) getDelegateLibrary(delegate, tReceiver)).isForeign(tReceiver);
            } else {
                return delegate.isForeign(receiver);
            }
        }

        @Override
        public long getSize(Object receiver) {
            if (isDelegated(delegate, 2)) {
                Object tReceiver = readDelegate(delegate, receiver);
                return ((f) getDelegateLibrary(delegate, tReceiver)).getSize(tReceiver);
            } else {
                return delegate.getSize(receiver);
            }
        }

        @Override
        public void memset(Object receiver, long offset, long length, byte value) {
            if (isDelegated(delegate, 3)) {
                Object tReceiver = readDelegate(delegate, receiver);
                ((f) getDelegateLibrary(delegate, tReceiver)).memset(tReceiver, offset, length, value);
            } else {
                delegate.memset(receiver, offset, length, value);
            }
        }

        @Override
        public void memmove(Object receiver, long destOffset, Object source, long offset, long length) {
            if (isDelegated(delegate, 4)) {
                Object tReceiver = readDelegate(delegate, receiver);
                ((f) getDelegateLibrary(delegate, tReceiver)).memmove(tReceiver, destOffset, source, offset, length);
            } else {
                delegate.memmove(receiver, destOffset, source, offset, length);
            }
        }

        @Override
        public void memmoveToNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
            if (isDelegated(delegate, 5)) {
                Object tReceiver = readDelegate(delegate, receiver);
                ((f) getDelegateLibrary(delegate, tReceiver)).memmoveToNative(tReceiver, destOffset, source, length);
            } else {
                delegate.memmoveToNative(receiver, destOffset, source, length);
            }
        }

        @Override
        public void memmoveFromNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
            if (isDelegated(delegate, 6)) {
                Object tReceiver = readDelegate(delegate, receiver);
                ((f) getDelegateLibrary(delegate, tReceiver)).memmoveFromNative(tReceiver, destOffset, source, length);
            } else {
                delegate.memmoveFromNative(receiver, destOffset, source, length);
            }
        }

        @Override
        public void memmoveForeign(Object receiver, long destOffset, Object source, long offset, long length) {
            if (isDelegated(delegate, 7)) {
                Object tReceiver = readDelegate(delegate, receiver);
                ((f) getDelegateLibrary(delegate, tReceiver)).memmoveForeign(tReceiver, destOffset, source, offset, length);
            } else {
                delegate.memmoveForeign(receiver, destOffset, source, offset, length);
            }
        }

        @Override
        public CompareExchangeNode.CompareExchangeResult cmpxchg(Object receiver, long offset, Object expected, Object newval) {
            if (isDelegated(delegate, 8)) {
                Object tReceiver = readDelegate(delegate, receiver);
                return ((f) getDelegateLibrary(delegate, tReceiver)).cmpxchg(tReceiver, offset, expected, newval);
            } else {
                return delegate.cmpxchg(receiver, offset, expected, newval);
            }
        }

        @Override
        public void free(Object receiver) {
            if (isDelegated(delegate, 9)) {
                Object tReceiver = readDelegate(delegate, receiver);
                ((f) getDelegateLibrary(delegate, tReceiver)).free(tReceiver);
            } else {
                delegate.free(receiver);
            }
        }

        @Override
        public boolean accepts(Object receiver) {
            // Acceptance is left to the wrapped library, so the wrapper accepts exactly what it
            // accepts.
            return this.delegate.accepts(receiver);
        }

        @Override
        public NodeCost getCost() {
            // Reports no cost of its own, so the wrapper adds nothing to the cost of the tree.
            return NodeCost.NONE;
        }

        @Override
        public boolean isAdoptable() {
            // Adoptability follows the wrapped library, so the wrapper can be inserted into a tree
            // only when the delegate can be.
            return delegate.isAdoptable();
        }

    }

    /**
     * Turns each message into reflection.send with the matching Message constant and the other
     * arguments boxed in parameter order; the result is cast back to the message's return type.
     */
    @GeneratedBy(f.class)
    @SuppressWarnings("javadoc")
    private static final class ReflectionDispatch extends f {

        @Child private ReflectionLibrary reflection;

        ReflectionDispatch(ReflectionLibrary reflection) {
            this.reflection = reflection;
        }

        @Override
        public boolean supportsBulkOperations(Object receiver) {
            try {
                // Unboxing by cast means a null or wrongly typed result from send fails with an
                // exception here.
                return (boolean) reflection.send(receiver, supportsBulkOperationsMessage, new Object[]{});
            } catch (RuntimeException r) {
                // Unchecked exceptions pass through unchanged. These overrides declare no checked
                // exceptions, so any checked one is treated as impossible.
                throw r;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public boolean isForeign(Object receiver) {
            try {
                return (boolean) reflection.send(receiver, isForeignMessage, new Object[]{});
            } catch (RuntimeException r) {
                throw r;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public long getSize(Object receiver) {
            try {
                return (long) reflection.send(receiver, getSizeMessage, new Object[]{});
            } catch (RuntimeException r) {
                throw r;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void memset(Object receiver, long offset, long length, byte value) {
            try {
                // The array order offset, length, value must match memsetMessage's parameter list
                // after the receiver.
                reflection.send(receiver, memsetMessage, new Object[]{offset, length, value});
            } catch (RuntimeException r) {
                throw r;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void memmove(Object receiver, long destOffset, Object source, long offset, long length) {
            try {
                reflection.send(receiver, memmoveMessage, new Object[]{destOffset, source, offset, length});
            } catch (RuntimeException r) {
                throw r;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void memmoveToNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
            try {
                reflection.send(receiver, memmoveToNativeMessage, new Object[]{destOffset, source, length});
            } catch (RuntimeException r) {
                throw r;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void memmoveFromNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
            try {
                reflection.send(receiver, memmoveFromNativeMessage, new Object[]{destOffset, source, length});
            } catch (RuntimeException r) {
                throw r;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void memmoveForeign(Object receiver, long destOffset, Object source, long offset, long length) {
            try {
                reflection.send(receiver, memmoveForeignMessage, new Object[]{destOffset, source, offset, length});
            } catch (RuntimeException r) {
                throw r;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public CompareExchangeNode.CompareExchangeResult cmpxchg(Object receiver, long offset, Object expected, Object newval) {
            try {
                // The result is cast to CompareExchangeResult; void messages ignore what send
                // returns.
                return (CompareExchangeNode.CompareExchangeResult) reflection.send(receiver, cmpxchgMessage, new Object[]{offset, expected, newval});
            } catch (RuntimeException r) {
                throw r;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void free(Object receiver) {
            try {
                reflection.send(receiver, freeMessage, new Object[]{});
            } catch (RuntimeException r) {
                throw r;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public boolean accepts(Object receiver) {
            // Acceptance is decided by the reflection library.
            return reflection.accepts(receiver);
        }

    }

    /**
     * Resolves the implementation for the receiver through INSTANCE.getUncached on every call; the
     * boundary annotation keeps that lookup out of compiled code.
     */
    @GeneratedBy(f.class)
    @SuppressWarnings("javadoc")
    private static final class UncachedDispatch extends f {

        @Override
        @TruffleBoundary
        public boolean supportsBulkOperations(Object receiver) {
            return ((f) INSTANCE.getUncached(receiver)).supportsBulkOperations(receiver);
        }

        @Override
        @TruffleBoundary
        public boolean isForeign(Object receiver) {
            return ((f) INSTANCE.getUncached(receiver)).isForeign(receiver);
        }

        @Override
        @TruffleBoundary
        public long getSize(Object receiver) {
            return ((f) INSTANCE.getUncached(receiver)).getSize(receiver);
        }

        @Override
        @TruffleBoundary
        public void memset(Object receiver, long offset, long length, byte value) {
            ((f) INSTANCE.getUncached(receiver)).memset(receiver, offset, length, value);
        }

        @Override
        @TruffleBoundary
        public void memmove(Object receiver, long destOffset, Object source, long offset, long length) {
            ((f) INSTANCE.getUncached(receiver)).memmove(receiver, destOffset, source, offset, length);
        }

        @Override
        @TruffleBoundary
        public void memmoveToNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
            ((f) INSTANCE.getUncached(receiver)).memmoveToNative(receiver, destOffset, source, length);
        }

        @Override
        @TruffleBoundary
        public void memmoveFromNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
            ((f) INSTANCE.getUncached(receiver)).memmoveFromNative(receiver, destOffset, source, length);
        }

        @Override
        @TruffleBoundary
        public void memmoveForeign(Object receiver, long destOffset, Object source, long offset, long length) {
            ((f) INSTANCE.getUncached(receiver)).memmoveForeign(receiver, destOffset, source, offset, length);
        }

        @Override
        @TruffleBoundary
        public CompareExchangeNode.CompareExchangeResult cmpxchg(Object receiver, long offset, Object expected, Object newval) {
            return ((f) INSTANCE.getUncached(receiver)).cmpxchg(receiver, offset, expected, newval);
        }

        @Override
        @TruffleBoundary
        public void free(Object receiver) {
            ((f) INSTANCE.getUncached(receiver)).free(receiver);
        }

        @Override
        @TruffleBoundary
        public boolean accepts(Object receiver) {
            // Accepts every receiver, because each call looks up its own implementation.
            return true;
        }

        @Override
        public boolean isAdoptable() {
            // Not adoptable, so this node is not inserted under a parent, which lets one instance
            // be used without a tree.
            return false;
        }

        @Override
        public NodeCost getCost() {
            // Reported as megamorphic because it handles every receiver kind through a lookup on
            // each call.
            return NodeCost.MEGAMORPHIC;
        }

    }

    /**
     * Put into a cached chain once its limit is reached. It works like UncachedDispatch but lives
     * inside the tree, so it makes its parent the encapsulating node for the duration of each
     * call.
     */
    @GeneratedBy(f.class)
    @SuppressWarnings("javadoc")
    private static final class AdoptedUncachedDispatch extends f {

        @Override
        @TruffleBoundary
        public boolean supportsBulkOperations(Object receiver) {
            // The node must already sit under a RootNode; the parent obtained below is only
            // meaningful once it has been adopted.
            assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            // set returns the previous node, and the finally block restores it even when the call
            // throws, so enclosing calls see their own encapsulating node again.
            Node prev = encapsulating.set(this.getParent());
            try {
                return ((f) INSTANCE.getUncached(receiver)).supportsBulkOperations(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @TruffleBoundary
        public boolean isForeign(Object receiver) {
            assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                return ((f) INSTANCE.getUncached(receiver)).isForeign(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @TruffleBoundary
        public long getSize(Object receiver) {
            assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                return ((f) INSTANCE.getUncached(receiver)).getSize(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @TruffleBoundary
        public void memset(Object receiver, long offset, long length, byte value) {
            assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                ((f) INSTANCE.getUncached(receiver)).memset(receiver, offset, length, value);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @TruffleBoundary
        public void memmove(Object receiver, long destOffset, Object source, long offset, long length) {
            assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                ((f) INSTANCE.getUncached(receiver)).memmove(receiver, destOffset, source, offset, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @TruffleBoundary
        public void memmoveToNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
            assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                ((f) INSTANCE.getUncached(receiver)).memmoveToNative(receiver, destOffset, source, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @TruffleBoundary
        public void memmoveFromNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
            assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                ((f) INSTANCE.getUncached(receiver)).memmoveFromNative(receiver, destOffset, source, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @TruffleBoundary
        public void memmoveForeign(Object receiver, long destOffset, Object source, long offset, long length) {
            assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                ((f) INSTANCE.getUncached(receiver)).memmoveForeign(receiver, destOffset, source, offset, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @TruffleBoundary
        public CompareExchangeNode.CompareExchangeResult cmpxchg(Object receiver, long offset, Object expected, Object newval) {
            assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                return ((f) INSTANCE.getUncached(receiver)).cmpxchg(receiver, offset, expected, newval);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @TruffleBoundary
        public void free(Object receiver) {
            assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                ((f) INSTANCE.getUncached(receiver)).free(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

    }

    /**
     * Singly linked chain of specialized nodes. firstNode holds the implementation for one
     * receiver kind and nextNode the next link. Only the head, an AotCachedDispatch, holds the
     * cache limit and the prepared flag, and the message methods run on that head.
     */
    @GeneratedBy(f.class)
    @SuppressWarnings("javadoc")
    private abstract static class CachedDispatch extends f {

        /**
         * Null only while the chain is empty or was just cleared; the walk skips null slots.
         */
        @Child f firstNode;
        @Child CachedDispatch nextNode;

        CachedDispatch(f firstNode, CachedDispatch nextNode) {
            this.firstNode = firstNode;
            this.nextNode = nextNode;
        }

        /**
         * Lets the compiler unroll the walk over the chain, one step per link.
         */
        @ExplodeLoop
        @Override
        public boolean supportsBulkOperations(Object receiver) {
            // A chain filled by prepareForAOT is discarded the first time it runs in the
            // interpreter and is rebuilt from the real receiver; compiled code skips this check
            // and keeps the prepared nodes.
            if (CompilerDirectives.inInterpreter() && isPrepared()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }

            // retried after each specialization until a cached node accepts the receiver
            while (true) {
                // Walk from the head: with a chain head(A) then link(B) and a receiver only B
                // accepts, A is tested first, then B is called.
                CachedDispatch current = this;
                do {
                    f node = current.firstNode;
                    if (node != null && node.accepts(receiver)) {
                        return node.supportsBulkOperations(receiver);
                    }
                    current = current.nextNode;
                } while (current != null);
                // No node accepted the receiver, so execution leaves compiled code, specialize
                // changes the chain, and the outer loop walks it again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public boolean isForeign(Object receiver) {
            if (CompilerDirectives.inInterpreter() && isPrepared()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }

            while (true) {
                CachedDispatch current = this;
                do {
                    f node = current.firstNode;
                    if (node != null && node.accepts(receiver)) {
                        return node.isForeign(receiver);
                    }
                    current = current.nextNode;
                } while (current != null);
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public long getSize(Object receiver) {
            if (CompilerDirectives.inInterpreter() && isPrepared()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }

            while (true) {
                CachedDispatch current = this;
                do {
                    f node = current.firstNode;
                    if (node != null && node.accepts(receiver)) {
                        return node.getSize(receiver);
                    }
                    current = current.nextNode;
                } while (current != null);
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public void memset(Object receiver, long offset, long length, byte value) {
            if (CompilerDirectives.inInterpreter() && isPrepared()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }

            while (true) {
                CachedDispatch current = this;
                do {
                    f node = current.firstNode;
                    if (node != null && node.accepts(receiver)) {
                        node.memset(receiver, offset, length, value);
                        return;
                    }
                    current = current.nextNode;
                } while (current != null);
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public void memmove(Object receiver, long destOffset, Object source, long offset, long length) {
            if (CompilerDirectives.inInterpreter() && isPrepared()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }

            while (true) {
                CachedDispatch current = this;
                do {
                    f node = current.firstNode;
                    if (node != null && node.accepts(receiver)) {
                        node.memmove(receiver, destOffset, source, offset, length);
                        return;
                    }
                    current = current.nextNode;
                } while (current != null);
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public void memmoveToNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
            if (CompilerDirectives.inInterpreter() && isPrepared()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }

            while (true) {
                CachedDispatch current = this;
                do {
                    f node = current.firstNode;
                    if (node != null && node.accepts(receiver)) {
                        node.memmoveToNative(receiver, destOffset, source, length);
                        return;
                    }
                    current = current.nextNode;
                } while (current != null);
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public void memmoveFromNative(Object receiver, long destOffset, LLVMNativePointer source, long length) {
            if (CompilerDirectives.inInterpreter() && isPrepared()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }

            while (true) {
                CachedDispatch current = this;
                do {
                    f node = current.firstNode;
                    if (node != null && node.accepts(receiver)) {
                        node.memmoveFromNative(receiver, destOffset, source, length);
                        return;
                    }
                    current = current.nextNode;
                } while (current != null);
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public void memmoveForeign(Object receiver, long destOffset, Object source, long offset, long length) {
            if (CompilerDirectives.inInterpreter() && isPrepared()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }

            while (true) {
                CachedDispatch current = this;
                do {
                    f node = current.firstNode;
                    if (node != null && node.accepts(receiver)) {
                        node.memmoveForeign(receiver, destOffset, source, offset, length);
                        return;
                    }
                    current = current.nextNode;
                } while (current != null);
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public CompareExchangeNode.CompareExchangeResult cmpxchg(Object receiver, long offset, Object expected, Object newval) {
            if (CompilerDirectives.inInterpreter() && isPrepared()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }

            while (true) {
                CachedDispatch current = this;
                do {
                    f node = current.firstNode;
                    if (node != null && node.accepts(receiver)) {
                        return node.cmpxchg(receiver, offset, expected, newval);
                    }
                    current = current.nextNode;
                } while (current != null);
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @ExplodeLoop
        @Override
        public void free(Object receiver) {
            if (CompilerDirectives.inInterpreter() && isPrepared()) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }

            while (true) {
                CachedDispatch current = this;
                do {
                    f node = current.firstNode;
                    if (node != null && node.accepts(receiver)) {
                        node.free(receiver);
                        return;
                    }
                    current = current.nextNode;
                } while (current != null);
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }


        /**
         * The chain as a whole accepts every receiver; the choice is made per node inside the
         * walk.
         */
        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        /**
         * Only the head implements these three meaningfully; links throw if they are asked.
         */
        abstract int getCacheLimit();

        abstract boolean isPrepared();

        /**
         * Written only inside specialize and prepareForAOT, both of which hold the tree lock.
         */
        abstract void setPrepared(boolean isPrepared);

        /**
         * Adds a node for the receiver or collapses the chain. Every change to firstNode and
         * nextNode happens while holding the tree lock, so concurrent specializations do not
         * interleave.
         */
        private void specialize(Object receiver) {
            Lock lock = getLock();
            lock.lock();
            try {
                // A prepared chain is dropped whole and the flag is cleared, so the prepared nodes
                // are replaced by nodes built for the receivers actually seen.
                if (isPrepared()) {
                    firstNode = null;
                    nextNode = null;
                    setPrepared(false);
                }

                CachedDispatch current = this;
                // An empty head takes the new node into its own slot. This check comes before the
                // limit test, so even with a limit of 0 the first receiver still gets a
                // specialized node.
                if (current.firstNode == null) {
                    firstNode = insert(INSTANCE.create(receiver));
                    return;
                }
                // Counts links while checking whether another thread already added a node that
                // accepts this receiver; if it did, nothing changes.
                int count = 0;
                do {
                    f cur = current.firstNode;
                    if (cur != null && cur.accepts(receiver)) {
                        return;
                    }
                    count++;
                    current = current.nextNode;
                } while (current != null);
                // Example with limit 3: the head plus two links hold 3 nodes; a fourth distinct
                // receiver gives count 3, and the whole chain is replaced by one
                // AdoptedUncachedDispatch with no link.
                if (count >= getCacheLimit()) {
                    firstNode = insert(new AdoptedUncachedDispatch());
                    nextNode = null;
                    return;
                }

                // The new link goes straight after the head, so the walk tests the head first,
                // then the newest link, and the oldest last.
                nextNode = insert(new ChainedDispatch(INSTANCE.create(receiver), nextNode));
            } finally {
                lock.unlock();
            }
        }

        /**
         * Reports megamorphic once collapsed; otherwise reports NodeCost.fromCount of the number
         * of links holding a node.
         */
        public NodeCost getCost() {
            CachedDispatch current = this;
            if (current.firstNode instanceof AdoptedUncachedDispatch) {
                return NodeCost.MEGAMORPHIC;
            }
            int cost = 0;
            do {
                if (current.firstNode != null) {
                    cost++;
                }
                current = current.nextNode;
            } while (current != null);
            return NodeCost.fromCount(cost);
        }

    }

    /**
     * Head of a cached chain. It stores the cache limit and the prepared flag and can be filled
     * ahead of execution from the factory's AOT exports.
     */
    @GeneratedBy(f.class)
    @SuppressWarnings("javadoc")
    private static final class AotCachedDispatch extends CachedDispatch implements GenerateAOT.Provider {

        private final int cacheLimit;
        /**
         * Read by message methods without the lock and written under it; being volatile makes a
         * write visible to other threads.
         */
        private volatile boolean prepared;

        AotCachedDispatch(f firstNode, CachedDispatch nextNode, int cacheLimit) {
            super(firstNode, nextNode);
            this.cacheLimit = cacheLimit;
        }

        @Override
        void setPrepared(boolean isPrepared) {
            this.prepared = isPrepared;
        }

        @Override
        boolean isPrepared() {
            return prepared;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The caller must already hold the tree lock, the same lock specialize takes.
            assert ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            // A second prepare call does nothing, so exports are never added twice.
            if (prepared) {
                return;
            }

            // Each export gets its own node; the first fills the head, and later ones are inserted
            // right after it, so exports e1, e2, e3 end up in the order e1, e3, e2.
            for (LibraryExport export : (List<LibraryExport>) (List) INSTANCE.getAOTExports()) {
                f exportedNode = (f) INSTANCE.createAOT(export);
                if (firstNode == null) {
                    firstNode = insert(exportedNode);
                } else {
                    nextNode = insert(new ChainedDispatch(exportedNode, nextNode));
                }
            }
            // Set only after the chain is complete; the next interpreter call sees it and
            // respecializes from the real receiver.
            prepared = true;
        }

        @Override
        int getCacheLimit() {
            return cacheLimit;
        }

    }

    /**
     * Non-head link of a cached chain. It only carries its two fields, and the head reads them
     * during the walk.
     */
    @GeneratedBy(f.class)
    @SuppressWarnings("javadoc")
    private static final class ChainedDispatch extends CachedDispatch {

        ChainedDispatch(f firstNode, CachedDispatch nextNode) {
            super(firstNode, nextNode);
        }

        @Override
        int getCacheLimit() {
            // Only the head's limit is ever read in specialize, so a link being asked means the
            // chain was used wrongly.
            throw CompilerDirectives.shouldNotReachHere();
        }

        @Override
        void setPrepared(boolean isPrepared) {
            throw CompilerDirectives.shouldNotReachHere();
        }

        @Override
        boolean isPrepared() {
            throw CompilerDirectives.shouldNotReachHere();
        }

        @Override
        public NodeCost getCost() {
            // Links report no cost of their own; the head's getCost already counts each link's
            // node.
            return NodeCost.NONE;
        }

    }


}
