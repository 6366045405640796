/*
 * Wires the stack library's two messages, push and pop, into Truffle's library framework. When
 * this class initialises it registers a default export for Object receivers and its factory
 * singleton, so later lookups of the library resolve here. A call reaches a concrete library by
 * one of several paths: a reflective send through the proxy, a delegate that may forward to a
 * value read from the receiver, an uncached dispatcher that looks up a library on every call, or a
 * cached chain of per-receiver libraries. The cached chain grows on each miss until it reaches its
 * limit, then switches to uncached lookup. Messages are identified by index, 0 for push and 1 for
 * pop, and the bit set, generic dispatch and delegate checks all use these indices.
 */
package com.oracle.truffle.r.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.Message;
import com.oracle.truffle.api.library.ReflectionLibrary;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.utilities.FinalBitSet;

import java.util.Arrays;
import java.util.BitSet;
import java.util.concurrent.locks.Lock;

/**
 * Factory singleton for the stack library; the framework calls its protected hooks to build
 * proxies, delegates, cached chains and uncached dispatchers.
 */
@GeneratedBy(Collections.StackLibrary.class)
final class StackLibraryGen extends LibraryFactory<Collections.StackLibrary> {

    /**
     * Resolved by name with initialisation turned off, so reading this field does not run the
     * library class's static initialiser.
     */
    private static final Class<Collections.StackLibrary> LIBRARY_CLASS = lazyLibraryClass();

    /**
     * Index 0; its parameter types are receiver then value, so its parameter count is 2 and
     * generic dispatch expects one argument after the offset.
     */
    private static final Message PUSH = new MessageImpl("push", 0, void.class, Object.class, Object.class);
    /**
     * Index 1; only the receiver is a parameter, so generic dispatch expects no arguments after
     * the offset.
     */
    private static final Message POP = new MessageImpl("pop", 1, Object.class, Object.class);
    /**
     * Must come after the message fields, because the constructor lists PUSH and POP and static
     * fields initialise in textual order.
     */
    private static final StackLibraryGen INSTANCE = new StackLibraryGen();
    /**
     * Gives the per-receiver dispatch classes that the default export's instances compare to
     * decide which receivers they accept.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when this class initialises; the default export is declared for receivers of
        // type Object.
        LibraryExport.register(LIBRARY_CLASS, new Default());
        LibraryFactory.register(LIBRARY_CLASS, INSTANCE);
    }

    private StackLibraryGen() {
        // The order of messages in this list matches their indices 0 and 1.
        super(LIBRARY_CLASS, java.util.Collections.unmodifiableList(Arrays.asList(PUSH, POP)));
    }

    /**
     * Every receiver maps to the library class itself as its default.
     */
    protected Class<?> getDefaultClass(Object receiver) {
        return Collections.StackLibrary.class;
    }

    @Override
    protected Collections.StackLibrary createProxy(ReflectionLibrary library) {
        return new Proxy(library);
    }

    /**
     * Example: PUSH and POP set bits 0 and 1, and no messages give an empty set; the cast expects
     * each message to belong to this library.
     */
    protected FinalBitSet createMessageBitSet(Message... messages) {
        BitSet bitSet = new BitSet(2);
        for (Message message : messages) {
            bitSet.set(((MessageImpl) message).index);
        }
        return FinalBitSet.valueOf(bitSet);
    }

    @Override
    protected Collections.StackLibrary createDelegate(Collections.StackLibrary delegateLibrary) {
        return new Delegate(delegateLibrary);
    }

    /**
     * The args from offset onward hold the message arguments after the receiver, which is passed
     * on its own.
     */
    protected Object genericDispatch(Library originalLib, Object receiver, Message message, Object[] args, int offset) throws Exception {
        Collections.StackLibrary lib = (Collections.StackLibrary) originalLib;
        MessageImpl messageImpl = (MessageImpl) message;
        // Example: push has two parameters, so an args array of length 3 with offset 2 passes; pop
        // with the same array fails, invalidating compiled code and throwing
        // IllegalArgumentException.
        if (messageImpl.getParameterCount() - 1 != args.length - offset) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Invalid number of arguments.");
        }
        switch (messageImpl.index) {
            case 0:
                lib.push(receiver, args[offset]);
                // push returns void, so the reflective result is null.
                return null;
            case 1:
                return lib.pop(receiver);
        }
        // Reached only for an index other than 0 or 1.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new AbstractMethodError(message.toString());
    }

    @Override
    protected Collections.StackLibrary createDispatchImpl(int limit) {
        // The chain starts empty: the head holds no library until the first call specializes it
        // for that receiver.
        return new CachedDispatchFirst(null, null, limit);
    }

    @Override
    protected Collections.StackLibrary createUncachedDispatch() {
        return new UncachedDispatch();
    }

    private static Class<Collections.StackLibrary> lazyLibraryClass() {
        try {
            return (Class<Collections.StackLibrary>) Class.forName("com.oracle.truffle.r.runtime.Collections$StackLibrary", false, StackLibraryGen.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // A missing library class is treated here as impossible.
            throw CompilerDirectives.shouldNotReachHere(e);
        }
    }

    /**
     * Export for Object receivers; both its cached and uncached libraries throw
     * AbstractMethodError for push and pop.
     */
    @GeneratedBy(Collections.StackLibrary.class)
    private static final class Default extends LibraryExport<Collections.StackLibrary> {

        private Default() {
            super(Collections.StackLibrary.class, Object.class, false);
        }

        @Override
        protected Collections.StackLibrary createUncached(Object receiver) {
            Collections.StackLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected Collections.StackLibrary createCached(Object receiver) {
            return new Cached(receiver);
        }

        @GeneratedBy(Collections.StackLibrary.class)
        private static final class Cached extends Collections.StackLibrary {

            @Node.Child private DynamicDispatchLibrary dynamicDispatch;
            private final Class<?> dynamicDispatchTarget;

            Cached(Object receiver) {
                this.dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
                // The target is read once here, and accepts later compares each receiver's
                // dispatch result against it by reference.
                this.dynamicDispatchTarget = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver).dispatch(receiver);
            }

            @Override
            public boolean accepts(Object receiver) {
                // A receiver is accepted only if the dynamic-dispatch node accepts it and it
                // dispatches to the same class that was recorded at creation.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == dynamicDispatchTarget;
            }

            @TruffleBoundary
            @Override
            public void push(Object receiver, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // With assertions enabled, a receiver this instance does not accept fails the
                // assert before the AbstractMethodError is thrown.
                throw new AbstractMethodError();
            }

            @TruffleBoundary
            @Override
            public Object pop(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

        }
        /**
         * Per-call counterpart of Cached: nothing is inserted as a child, and the instance is
         * never adopted.
         */
        @GeneratedBy(Collections.StackLibrary.class)
        private static final class Uncached extends Collections.StackLibrary {

            @Node.Child private DynamicDispatchLibrary dynamicDispatch;
            private final Class<?> dynamicDispatchTarget;

            Uncached(Object receiver) {
                // Uses the shared uncached dispatch library, which is assigned directly rather
                // than passed through insert as Cached does.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
                this.dynamicDispatchTarget = dynamicDispatch.dispatch(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == dynamicDispatchTarget;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public void push(Object receiver, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @TruffleBoundary
            @Override
            public Object pop(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

        }
    }
    /**
     * A message tagged with the index that the switch, the bit set and the delegate checks use to
     * tell push from pop.
     */
    @GeneratedBy(Collections.StackLibrary.class)
    private static class MessageImpl extends Message {

        /**
         * 0 for push, 1 for pop.
         */
        final int index;

        MessageImpl(String name, int index, Class<?> returnType, Class<?>... parameters) {
            super(LIBRARY_CLASS, name, returnType, parameters);
            this.index = index;
        }

    }
    /**
     * Adapts a ReflectionLibrary to the stack library by sending PUSH and POP reflectively.
     */
    @GeneratedBy(Collections.StackLibrary.class)
    private static final class Proxy extends Collections.StackLibrary {

        @Node.Child private ReflectionLibrary lib;

        Proxy(ReflectionLibrary lib) {
            this.lib = lib;
        }

        public void push(Object receiver, Object value) {
            try {
                lib.send(receiver, PUSH, value);
                return;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        public Object pop(Object receiver) {
            try {
                return lib.send(receiver, POP);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        public boolean accepts(Object receiver) {
            return lib.accepts(receiver);
        }
    }
    /**
     * Forwards each message either to the wrapped library or, when that message is marked
     * delegated, to the library of a value read from the receiver.
     */
    @GeneratedBy(Collections.StackLibrary.class)
    private static final class Delegate extends Collections.StackLibrary {

        @Node.Child private Collections.StackLibrary delegateLibrary;

        Delegate(Collections.StackLibrary delegateLibrary) {
            this.delegateLibrary = delegateLibrary;
        }

        @Override
        public void push(Object receiver, Object value) {
            // Index 0 is push; readDelegate extracts the value, and a library for that value, not
            // for the receiver, performs the push.
            if (StackLibraryGen.isDelegated(delegateLibrary, 0)) {
                Object d = StackLibraryGen.readDelegate(delegateLibrary, receiver);
                ((Collections.StackLibrary) StackLibraryGen.getDelegateLibrary(delegateLibrary, d)).push(d, value);
                return;
            } else {
                delegateLibrary.push(receiver, value);
            }
        }

        @Override
        public Object pop(Object receiver) {
            // Same as push, with index 1 for pop, returning the delegated library's result.
            if (StackLibraryGen.isDelegated(delegateLibrary, 1)) {
                Object d = StackLibraryGen.readDelegate(delegateLibrary, receiver);
                return ((Collections.StackLibrary) StackLibraryGen.getDelegateLibrary(delegateLibrary, d)).pop(d);
            } else {
                return delegateLibrary.pop(receiver);
            }
        }

        @Override
        public boolean accepts(Object receiver) {
            return delegateLibrary.accepts(receiver);
        }

        /**
         * Reports no cost of its own, leaving the cost to the wrapped library.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @Override
        public boolean isAdoptable() {
            // Adoptability follows the wrapped library.
            return delegateLibrary.isAdoptable();
        }

    }
    /**
     * Installed as the head's library once the chain reaches its limit; it accepts any receiver
     * and looks up an uncached library on every call.
     */
    @GeneratedBy(Collections.StackLibrary.class)
    private static final class CachedToUncachedDispatch extends Collections.StackLibrary {

        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @TruffleBoundary
        @Override
        public void push(Object receiver, Object value) {
            // Must be adopted, because getParent below supplies the node that the uncached call
            // sees as the current location.
            assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            // The parent becomes the encapsulating node during the uncached call; the finally
            // block restores the previous node even if the call throws.
            Node prev = encapsulating.set(this.getParent());
            try {
                ((Collections.StackLibrary) INSTANCE.getUncached(receiver)).push(receiver, value);
            } finally {
                encapsulating.set(prev);
            }
        }

        @TruffleBoundary
        @Override
        public Object pop(Object receiver) {
            assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                return ((Collections.StackLibrary) INSTANCE.getUncached(receiver)).pop(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

    }
    /**
     * Returned for uncached use; it resolves a library on every call and, unlike
     * CachedToUncachedDispatch, leaves the encapsulating node unchanged.
     */
    @GeneratedBy(Collections.StackLibrary.class)
    private static final class UncachedDispatch extends Collections.StackLibrary {

        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @TruffleBoundary
        @Override
        public void push(Object receiver, Object value) {
            ((Collections.StackLibrary) INSTANCE.getUncached(receiver)).push(receiver, value);
        }

        @TruffleBoundary
        @Override
        public Object pop(Object receiver) {
            return ((Collections.StackLibrary) INSTANCE.getUncached(receiver)).pop(receiver);
        }

        @TruffleBoundary
        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        /**
         * Never adopted into a node tree, so it holds no parent.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
    /**
     * A link after the head in the chain; only the head stores the limit, so asking a later link
     * for it is an error.
     */
    @GeneratedBy(Collections.StackLibrary.class)
    private static final class CachedDispatchNext extends CachedDispatch {

        CachedDispatchNext(Collections.StackLibrary library, CachedDispatch next) {
            super(library, next);
        }

        @Override
        int getLimit() {
            throw CompilerDirectives.shouldNotReachHere();
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

    }
    /**
     * Head of the chain, created by createDispatchImpl with the limit; specialize runs on the node
     * whose push or pop missed.
     */
    @GeneratedBy(Collections.StackLibrary.class)
    private static final class CachedDispatchFirst extends CachedDispatch {

        private final int limit;

        CachedDispatchFirst(Collections.StackLibrary library, CachedDispatch next, int limit) {
            super(library, next);
            this.limit = limit;
        }

        @Override
        int getLimit() {
            return limit;
        }

        /**
         * Megamorphic once the head holds the uncached fallback; otherwise the cost comes from the
         * number of links holding a library, so an untouched head counts 0.
         */
        public NodeCost getCost() {
            if (library instanceof CachedToUncachedDispatch) {
                return NodeCost.MEGAMORPHIC;
            }
            CachedDispatch current = this;
            int count = 0;
            do {
                if (current.library != null) {
                    count++;
                }
                current = current.next;
            } while (current != null);
            return NodeCost.fromCount(count);
        }

    }
    /**
     * Linked list of cached libraries: library is this link's entry and next is the following
     * link; push and pop scan from the head for the first library that accepts the receiver.
     */
    @GeneratedBy(Collections.StackLibrary.class)
    private abstract static class CachedDispatch extends Collections.StackLibrary {

        /**
         * Null only in a head that has not yet been specialized.
         */
        @Node.Child Collections.StackLibrary library;
        @Node.Child CachedDispatch next;

        CachedDispatch(Collections.StackLibrary library, CachedDispatch next) {
            this.library = library;
            this.next = next;
        }

        /**
         * Only the head can answer; CachedDispatchNext throws.
         */
        abstract int getLimit();

        @ExplodeLoop
        @Override
        public void push(Object receiver, Object value) {
            // The outer loop rescans from the head after specialize changes the chain, so the
            // message is then served from the updated chain.
            while (true) {
                CachedDispatch current = this;
                // @ExplodeLoop lets compiled code unroll this scan over the links present at
                // compile time; a miss invalidates that code before the chain changes.
                do {
                    Collections.StackLibrary thisLibrary = current.library;
                    if (thisLibrary != null) {
                        if (thisLibrary.accepts(receiver)) {
                            thisLibrary.push(receiver, value);
                            return;
                        }
                    }
                    current = current.next;
                    // End of the chain with no match, for example a head caching library A that
                    // rejects the receiver; specialize then adds a link for it.
                    if (current == null) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        specialize(receiver);
                        break;
                    }
                } while (true);
            }
        }

        @ExplodeLoop
        @Override
        public Object pop(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    Collections.StackLibrary thisLibrary = current.library;
                    if (thisLibrary != null) {
                        if (thisLibrary.accepts(receiver)) {
                            return thisLibrary.pop(receiver);
                        }
                    }
                    current = current.next;
                    if (current == null) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        specialize(receiver);
                        break;
                    }
                } while (true);
            }
        }

        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        /**
         * The first miss fills the empty head without taking the lock; later misses take the
         * node's lock, rescan in case another thread already added a matching library, then extend
         * or collapse the chain.
         */
        private void specialize(Object receiver) {
            CachedDispatch current = this;
            Collections.StackLibrary thisLibrary = current.library;
            if (thisLibrary == null) {
                library = insert(INSTANCE.create(receiver));
            } else {
                Lock lock = getLock();
                lock.lock();
                try {
                    int count = 0;
                    do {
                        Collections.StackLibrary currentLibrary = current.library;
                        if (currentLibrary != null) {
                            if (currentLibrary.accepts(receiver)) {
                                // Another call added a matching library meanwhile, so the chain is
                                // left as it is.
                                return;
                            }
                        }
                        count++;
                        current = current.next;
                    } while (current != null);
                    // count is the number of links walked; with limit 2, a head plus one link,
                    // neither accepting, gives count 2, so the head switches to
                    // CachedToUncachedDispatch and the rest of the chain is dropped.
                    if (count >= getLimit()) {
                        library = insert(new CachedToUncachedDispatch());
                        next = null;
                    } else {
                        // Otherwise the new library goes directly after the head, ahead of older
                        // links: a chain A, B becomes A, C, B.
                        next = insert(new CachedDispatchNext(INSTANCE.create(receiver), next));
                    }
                } finally {
                    lock.unlock();
                }
            }
        }

    }
}
