/*
 * Routes eleven hash-store operations from callers to whichever library implementation serves a
 * given receiver, each operation being described by a Message whose index selects it in every
 * switch and delegation check below. Static setup registers a fallback export for receivers of
 * type Object and then this factory itself. Callers get either a cached dispatch node or an
 * uncached dispatch. The cached node keeps a chain of per-receiver libraries up to a limit and
 * then switches to a per-call uncached lookup; the uncached dispatch resolves the library on every
 * call. Reflective calls come in through genericDispatch and go out through Proxy via
 * ReflectionLibrary.send, while Delegate forwards a message to a delegate object whenever the
 * wrapped library marks that message as delegated.
 */
package org.renvitia.core.hash.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.Message;
import com.oracle.truffle.api.library.ReflectionLibrary;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.utilities.FinalBitSet;

import java.lang.invoke.MethodHandles;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.renvitia.collections.PEBiFunction;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.hash.RubyHash;

@GeneratedBy(HashStoreLibrary.class)
@SuppressWarnings("javadoc")
final class HashStoreLibraryGen extends LibraryFactory<HashStoreLibrary> {

    /**
     * This must be initialized before the Message fields because every MessageImpl constructor
     * reads LIBRARY_CLASS. Java runs static initializers in textual order, so moving this line
     * below them would hand null to each Message.
     */
    private static final Class<HashStoreLibrary> LIBRARY_CLASS = lazyLibraryClass();
    /**
     * The first class is the return type and the rest are parameters, with the receiver first as
     * Object. The index (0 here) is the id used by the genericDispatch switch and by the Delegate
     * isDelegated checks, so indices must stay unique and match those places. Example:
     * lookupOrDefault declares five parameters (receiver, frame, hash, key, default function), so
     * a reflective call supplies four arguments after the receiver.
     */
    private static final Message LOOKUP_OR_DEFAULT = new MessageImpl("lookupOrDefault", 0, false, Object.class, Object.class, Frame.class, RubyHash.class, Object.class, PEBiFunction.class);
    /**
     * set is one of two boolean-returning messages (verify is the other), so Proxy and
     * genericDispatch box and unbox its result; its last argument is the byIdentity flag.
     */
    private static final Message SET = new MessageImpl("set", 1, false, boolean.class, Object.class, RubyHash.class, Object.class, Object.class, boolean.class);
    /**
     * clear returns void, which is why genericDispatch answers null for id 2 and Proxy discards
     * the send result.
     */
    private static final Message CLEAR = new MessageImpl("clear", 2, false, void.class, Object.class, RubyHash.class);
    private static final Message DELETE = new MessageImpl("delete", 3, false, Object.class, Object.class, RubyHash.class, Object.class);
    private static final Message DELETE_LAST = new MessageImpl("deleteLast", 4, false, Object.class, Object.class, RubyHash.class, Object.class);
    /**
     * eachEntry and eachEntrySafe have identical signatures, so only their indices 5 and 6 tell
     * them apart in dispatch and delegation.
     */
    private static final Message EACH_ENTRY = new MessageImpl("eachEntry", 5, false, Object.class, Object.class, RubyHash.class, HashStoreLibrary.EachEntryCallback.class, Object.class);
    private static final Message EACH_ENTRY_SAFE = new MessageImpl("eachEntrySafe", 6, false, Object.class, Object.class, RubyHash.class, HashStoreLibrary.EachEntryCallback.class, Object.class);
    /**
     * replace takes two hashes: the hash being read and the destination hash.
     */
    private static final Message REPLACE = new MessageImpl("replace", 7, false, void.class, Object.class, RubyHash.class, RubyHash.class);
    /**
     * shift is the only message returning RubyArray, and Proxy casts its reflective result to that
     * type.
     */
    private static final Message SHIFT = new MessageImpl("shift", 8, false, RubyArray.class, Object.class, RubyHash.class);
    private static final Message REHASH = new MessageImpl("rehash", 9, false, void.class, Object.class, RubyHash.class);
    /**
     * verify has the highest index, 10, which bounds both the genericDispatch switch and the bits
     * set in createMessageBitSet.
     */
    private static final Message VERIFY = new MessageImpl("verify", 10, false, boolean.class, Object.class, RubyHash.class);
    /**
     * INSTANCE is created only after every Message field exists because its constructor passes
     * them to List.of. List.of throws NullPointerException on a null element, so placing this line
     * earlier would fail class initialization.
     */
    private static final HashStoreLibraryGen INSTANCE = new HashStoreLibraryGen();
    /**
     * This is resolved once and shared by the Cached and Uncached exports to find which class a
     * receiver dispatches to.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers Default as the export for Object receivers before publishing INSTANCE as the
        // factory for the library class, so both are in place once this class has initialized.
        LibraryExport.register(LIBRARY_CLASS, new Default());
        LibraryFactory.register(LIBRARY_CLASS, INSTANCE);
    }

    private HashStoreLibraryGen() {
        // The list order follows the message indices 0 to 10.
        super(LIBRARY_CLASS, List.of(LOOKUP_OR_DEFAULT, SET, CLEAR, DELETE, DELETE_LAST, EACH_ENTRY, EACH_ENTRY_SAFE, REPLACE, SHIFT, REHASH, VERIFY));
    }

    @Override
    protected Class<?> getDefaultClass(Object receiver) {
        // An Object[] receiver reports PackedHashStoreLibrary as its default class; every other
        // receiver reports the library class itself.
        if (receiver instanceof Object[]) {
            return PackedHashStoreLibrary.class;
        }
        return HashStoreLibrary.class;
    }

    @Override
    protected MethodHandles.Lookup getLookup() {
        // The lookup is created inside this class, so it carries this class's access rights to its
        // private nested types.
        return MethodHandles.lookup();
    }

    @Override
    protected HashStoreLibrary createProxy(ReflectionLibrary library) {
        // The proxy turns each typed library call into a ReflectionLibrary.send that carries the
        // matching Message.
        return new Proxy(library);
    }

    @Override
    protected FinalBitSet createMessageBitSet(Message... messages) {
        // One bit is set per message id. java.util.BitSet grows past its initial size, so ids up
        // to 10 still fit, and the result is then frozen into a FinalBitSet.
        BitSet bitset = new BitSet(2);
        for (Message m : messages) bitset.set(m.getId());
        return FinalBitSet.valueOf(bitset);
    }

    @Override
    protected HashStoreLibrary createDelegate(HashStoreLibrary lib) {
        // Wraps an existing library so that, message by message, calls can be redirected to a
        // delegate object (see Delegate).
        return new Delegate(lib);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Object genericDispatch(Library lib, Object receiver, Message m, Object[] args, int offset) throws Exception {
        HashStoreLibrary library = (HashStoreLibrary) lib;
        // The receiver is not in args, so the arity is the declared parameter count minus one.
        // Example: set declares five parameters, so its arity is 4, and with offset 1 the array
        // must have length 5.
        int arity = m.getParameterCount() - 1;
        if (arity != args.length - offset) {
            // A wrong argument count leaves compiled code and invalidates it before the
            // IllegalArgumentException is thrown.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Invalid number of arguments.");
        }
        // Case labels equal the Message indices given in the MessageImpl constructors above;
        // arguments are cast to the declared parameter types, so a wrongly typed argument raises
        // ClassCastException.
        switch (m.getId()) {
            case 0:
                return library.lookupOrDefault(receiver, (Frame) args[offset], (RubyHash) args[offset + 1], args[offset + 2], (PEBiFunction) args[offset + 3]);
            case 1:
                return library.set(receiver, (RubyHash) args[offset], args[offset + 1], args[offset + 2], (boolean) args[offset + 3]);
            case 2:
                library.clear(receiver, (RubyHash) args[offset]);
                // Void messages (clear, replace, rehash) report null as their reflective result.
                return null;
            case 3:
                return library.delete(receiver, (RubyHash) args[offset], args[offset + 1]);
            case 4:
                return library.deleteLast(receiver, (RubyHash) args[offset], args[offset + 1]);
            case 5:
                return library.eachEntry(receiver, (RubyHash) args[offset], (HashStoreLibrary.EachEntryCallback) args[offset + 1], args[offset + 2]);
            case 6:
                return library.eachEntrySafe(receiver, (RubyHash) args[offset], (HashStoreLibrary.EachEntryCallback) args[offset + 1], args[offset + 2]);
            case 7:
                library.replace(receiver, (RubyHash) args[offset], (RubyHash) args[offset + 1]);
                return null;
            case 8:
                return library.shift(receiver, (RubyHash) args[offset]);
            case 9:
                library.rehash(receiver, (RubyHash) args[offset]);
                return null;
            case 10:
                return library.verify(receiver, (RubyHash) args[offset]);
        }
        // Reached only for an id outside 0 to 10; it leaves compiled code and then throws
        // AbstractMethodError naming the message.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new AbstractMethodError(m.toString());
    }

    @Override
    protected HashStoreLibrary createDispatchImpl(int limit) {
        // The head starts with no library and no next entry, so its first call always goes through
        // specialize, which installs the first cached library.
        return new CachedDispatchFirst(null, null, limit);
    }

    @Override
    protected HashStoreLibrary createUncachedDispatch() {
        // The uncached dispatch holds no per-receiver state and looks the library up again on
        // every call.
        return new UncachedDispatch();
    }

    @SuppressWarnings("unchecked")
    private static Class<HashStoreLibrary> lazyLibraryClass() {
        try {
            // Passing false loads the class without running its static initializer. This class's
            // own loader is used, so both classes come from the same loader.
            return (Class<HashStoreLibrary>) Class.forName("org.renvitia.core.hash.library.HashStoreLibrary", false, HashStoreLibraryGen.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // The class is expected to be present beside this one, so a lookup failure becomes an
            // internal error rather than a checked exception.
            throw CompilerDirectives.shouldNotReachHere(e);
        }
    }

    @GeneratedBy(HashStoreLibrary.class)
    private static final class Default extends LibraryExport<HashStoreLibrary> {

        private Default() {
            // Declares this export for receivers of type Object.
            super(HashStoreLibrary.class, Object.class, false, false, 0);
        }

        @Override
        protected HashStoreLibrary createUncached(Object receiver) {
            // Each uncached export is built for the receiver that asked for it and records that
            // receiver's dispatch target.
            HashStoreLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected HashStoreLibrary createCached(Object receiver) {
            // The cached export likewise fixes the dispatch target of the receiver it was created
            // for.
            return new Cached(receiver);
        }

        @GeneratedBy(HashStoreLibrary.class)
        private static final class Cached extends HashStoreLibrary {

            /**
             * A child node, so the dynamic dispatch library is adopted into this library's tree;
             * dynamicDispatchTarget is fixed at construction and never changes.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;
            private final Class<?> dynamicDispatchTarget;

            protected Cached(Object receiver) {
                // The cached dispatch library is inserted as a child, while the target class is
                // computed once through the uncached dispatch library for the same receiver.
                this.dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
                this.dynamicDispatchTarget = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver).dispatch(receiver);
            }

            @Override
            public boolean accepts(Object receiver) {
                // Accepts only receivers whose dispatch target is the same class as the one
                // recorded at creation. A receiver with a different target is rejected, which
                // makes a caching chain add another entry.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == dynamicDispatchTarget;
            }

            @Override
            @SuppressWarnings("unused")
            public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // This export has no body for lookupOrDefault, so a call leaves compiled code and
                // throws AbstractMethodError.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // set likewise has no body here. The TruffleBoundary annotation keeps this method
                // out of compiled code, so no explicit transfer to the interpreter is needed
                // before the throw.
                throw new AbstractMethodError();
            }

            @Override
            @SuppressWarnings("unused")
            public void clear(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // clear is the only message here that completes normally. It casts the receiver
                // through the dynamic dispatch library and then runs the clear inherited from
                // HashStoreLibrary.
                super.clear(dynamicDispatch.cast(receiver), hash);
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public Object delete(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // delete, deleteLast, eachEntry, eachEntrySafe, replace, shift, rehash and verify
                // all fail the same way here: they check acceptance under assertions and then
                // throw AbstractMethodError.
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public Object deleteLast(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public void replace(Object receiver, RubyHash hash, RubyHash dest) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public RubyArray shift(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public void rehash(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public boolean verify(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

        }

        @DenyReplace
        @GeneratedBy(HashStoreLibrary.class)
        private static final class Uncached extends HashStoreLibrary implements UnadoptableNode {

            /**
             * Although marked as a child, this field is assigned directly without insert, because
             * an uncached library implements UnadoptableNode and is never placed in a node tree.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;
            private final Class<?> dynamicDispatchTarget;

            protected Uncached(Object receiver) {
                // The uncached dispatch library is used both to hold the receiver and to compute
                // the target class that accepts compares against.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
                this.dynamicDispatchTarget = this.dynamicDispatch.dispatch(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // accepts runs behind a TruffleBoundary here, so uncached dispatch lookups stay
                // out of compiled code.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == dynamicDispatchTarget;
            }

            @Override
            @SuppressWarnings("unused")
            public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public void clear(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike Cached.clear, this passes the receiver on without casting it through the
                // dynamic dispatch library.
                super.clear(receiver, hash);
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public Object delete(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public Object deleteLast(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public void replace(Object receiver, RubyHash hash, RubyHash dest) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public RubyArray shift(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // shift, like the other messages without a body here, fails with
                // AbstractMethodError after the assertion check.
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public void rehash(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @TruffleBoundary
            @SuppressWarnings("unused")
            public boolean verify(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

        }

    }

    @GeneratedBy(HashStoreLibrary.class)
    private static class MessageImpl extends Message {

        MessageImpl(String name, int index, boolean deprecated, Class<?> returnType, Class<?>... parameters) {
            super(LIBRARY_CLASS, name, index, deprecated, returnType, parameters);
        }

    }

    @GeneratedBy(HashStoreLibrary.class)
    private static final class Proxy extends HashStoreLibrary {

        /**
         * The reflection library is a child, so its cached state lives in this proxy's node tree.
         */
        @Child private ReflectionLibrary lib;

        Proxy(ReflectionLibrary lib) {
            this.lib = lib;
        }

        @Override
        public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
            try {
                // The Message constant tells the reflective receiver which operation is wanted;
                // the arguments follow in declared parameter order after the receiver.
                return lib.send(receiver, LOOKUP_OR_DEFAULT, frame, hash, key, defaultNode);
            } catch (RuntimeException e) {
                // Runtime exceptions from the reflective call pass through unchanged so that
                // callers see them as they were thrown.
                throw e;
            } catch (Exception e) {
                // Checked exceptions cannot escape these typed signatures, so any that send throws
                // become an internal error instead.
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
            try {
                // send returns Object, so the boolean result is unboxed by the cast.
                return (boolean) lib.send(receiver, SET, hash, key, value, byIdentity);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void clear(Object receiver, RubyHash hash) {
            try {
                // The reflective result of a void message is ignored.
                lib.send(receiver, CLEAR, hash);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object delete(Object receiver, RubyHash hash, Object key) {
            try {
                return lib.send(receiver, DELETE, hash, key);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object deleteLast(Object receiver, RubyHash hash, Object key) {
            try {
                return lib.send(receiver, DELETE_LAST, hash, key);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
            try {
                return lib.send(receiver, EACH_ENTRY, hash, callback, state);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
            try {
                return lib.send(receiver, EACH_ENTRY_SAFE, hash, callback, state);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void replace(Object receiver, RubyHash hash, RubyHash dest) {
            try {
                lib.send(receiver, REPLACE, hash, dest);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public RubyArray shift(Object receiver, RubyHash hash) {
            try {
                // The reflective result is cast to RubyArray, which is shift's declared return
                // type.
                return (RubyArray) lib.send(receiver, SHIFT, hash);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void rehash(Object receiver, RubyHash hash) {
            try {
                lib.send(receiver, REHASH, hash);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public boolean verify(Object receiver, RubyHash hash) {
            try {
                return (boolean) lib.send(receiver, VERIFY, hash);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public boolean accepts(Object receiver) {
            // Acceptance is decided entirely by the wrapped reflection library.
            return lib.accepts(receiver);
        }
    }

    @GeneratedBy(HashStoreLibrary.class)
    private static final class Delegate extends HashStoreLibrary {

        /**
         * The wrapped library both answers isDelegated for each message and serves any message
         * that is not delegated.
         */
        @Child private HashStoreLibrary delegateLibrary;

        Delegate(HashStoreLibrary delegate) {
            this.delegateLibrary = delegate;
        }

        @Override
        public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
            // The 0 here is lookupOrDefault's Message index, and every method in this class passes
            // its own index in the same way. If the wrapped library marks the message as
            // delegated, the receiver is swapped for the delegate object that readDelegate
            // returns.
            if (isDelegated(delegateLibrary, 0)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                // The library used for the delegate is looked up for that delegate object, not for
                // the original receiver, and the call receives the delegate in the receiver
                // position.
                return ((HashStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).lookupOrDefault(delegate, frame, hash, key, defaultNode);
            }
            // When the message is not delegated, the original receiver goes straight to the
            // wrapped library.
            return delegateLibrary.lookupOrDefault(receiver, frame, hash, key, defaultNode);
        }

        @Override
        public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
            if (isDelegated(delegateLibrary, 1)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((HashStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).set(delegate, hash, key, value, byIdentity);
            }
            return delegateLibrary.set(receiver, hash, key, value, byIdentity);
        }

        @Override
        public void clear(Object receiver, RubyHash hash) {
            if (isDelegated(delegateLibrary, 2)) {
                // For void messages the delegated branch must return early; otherwise the call
                // would fall through and run a second time on the wrapped library.
                Object delegate = readDelegate(delegateLibrary, receiver);
                ((HashStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).clear(delegate, hash);
                return;
            }
            delegateLibrary.clear(receiver, hash);
        }

        @Override
        public Object delete(Object receiver, RubyHash hash, Object key) {
            if (isDelegated(delegateLibrary, 3)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((HashStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).delete(delegate, hash, key);
            }
            return delegateLibrary.delete(receiver, hash, key);
        }

        @Override
        public Object deleteLast(Object receiver, RubyHash hash, Object key) {
            if (isDelegated(delegateLibrary, 4)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((HashStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).deleteLast(delegate, hash, key);
            }
            return delegateLibrary.deleteLast(receiver, hash, key);
        }

        @Override
        public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
            if (isDelegated(delegateLibrary, 5)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((HashStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).eachEntry(delegate, hash, callback, state);
            }
            return delegateLibrary.eachEntry(receiver, hash, callback, state);
        }

        @Override
        public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
            if (isDelegated(delegateLibrary, 6)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((HashStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).eachEntrySafe(delegate, hash, callback, state);
            }
            return delegateLibrary.eachEntrySafe(receiver, hash, callback, state);
        }

        @Override
        public void replace(Object receiver, RubyHash hash, RubyHash dest) {
            if (isDelegated(delegateLibrary, 7)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                ((HashStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).replace(delegate, hash, dest);
                return;
            }
            delegateLibrary.replace(receiver, hash, dest);
        }

        @Override
        public RubyArray shift(Object receiver, RubyHash hash) {
            if (isDelegated(delegateLibrary, 8)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((HashStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).shift(delegate, hash);
            }
            return delegateLibrary.shift(receiver, hash);
        }

        @Override
        public void rehash(Object receiver, RubyHash hash) {
            if (isDelegated(delegateLibrary, 9)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                ((HashStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).rehash(delegate, hash);
                return;
            }
            delegateLibrary.rehash(receiver, hash);
        }

        @Override
        public boolean verify(Object receiver, RubyHash hash) {
            if (isDelegated(delegateLibrary, 10)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((HashStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).verify(delegate, hash);
            }
            return delegateLibrary.verify(receiver, hash);
        }

        @Override
        public boolean accepts(Object receiver) {
            return delegateLibrary.accepts(receiver);
        }

        @Override
        public boolean isAdoptable() {
            // Adoptability follows the wrapped library, so wrapping an unadoptable library does
            // not make the wrapper adoptable.
            return delegateLibrary.isAdoptable();
        }

    }

    /**
     * Takes the place of the whole cached chain once the cache limit is reached. Its accepts is
     * always true, so every receiver is sent to the uncached library that INSTANCE provides for
     * it.
     */
    @GeneratedBy(HashStoreLibrary.class)
    private static final class CachedToUncachedDispatch extends HashStoreLibrary {

        @Override
        public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
            // This node is expected to be inserted into a tree, because its parent is used as the
            // location of the uncached call.
            assert assertAdopted(this);
            // Unlike the other messages in this class, lookupOrDefault is not behind a
            // TruffleBoundary, so it leaves compiled code and invalidates it explicitly before the
            // uncached call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Uncached libraries have no parent node, so the dispatch parent is published as the
            // current encapsulating node while the call runs.
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                // The uncached library is resolved anew for each receiver on every call.
                return INSTANCE.getUncached(receiver).lookupOrDefault(receiver, frame, hash, key, defaultNode);
            } finally {
                // The previous encapsulating node is restored in finally, so an exception from the
                // call cannot leave this node published.
                encapsulating.set(prev);
            }
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
            // The TruffleBoundary keeps the uncached lookup and call out of compiled code for this
            // and each following message.
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                return INSTANCE.getUncached(receiver).set(receiver, hash, key, value, byIdentity);
            } finally {
                encapsulating.set(prev);
            }
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public void clear(Object receiver, RubyHash hash) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                INSTANCE.getUncached(receiver).clear(receiver, hash);
            } finally {
                encapsulating.set(prev);
            }
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public Object delete(Object receiver, RubyHash hash, Object key) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                return INSTANCE.getUncached(receiver).delete(receiver, hash, key);
            } finally {
                encapsulating.set(prev);
            }
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public Object deleteLast(Object receiver, RubyHash hash, Object key) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                return INSTANCE.getUncached(receiver).deleteLast(receiver, hash, key);
            } finally {
                encapsulating.set(prev);
            }
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                return INSTANCE.getUncached(receiver).eachEntry(receiver, hash, callback, state);
            } finally {
                encapsulating.set(prev);
            }
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                return INSTANCE.getUncached(receiver).eachEntrySafe(receiver, hash, callback, state);
            } finally {
                encapsulating.set(prev);
            }
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public void replace(Object receiver, RubyHash hash, RubyHash dest) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                INSTANCE.getUncached(receiver).replace(receiver, hash, dest);
            } finally {
                encapsulating.set(prev);
            }
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public RubyArray shift(Object receiver, RubyHash hash) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                return INSTANCE.getUncached(receiver).shift(receiver, hash);
            } finally {
                encapsulating.set(prev);
            }
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public void rehash(Object receiver, RubyHash hash) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                INSTANCE.getUncached(receiver).rehash(receiver, hash);
            } finally {
                encapsulating.set(prev);
            }
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public boolean verify(Object receiver, RubyHash hash) {
            assert assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this.getParent());
            try {
                return INSTANCE.getUncached(receiver).verify(receiver, hash);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @SuppressWarnings("static-method")
        public boolean accepts(Object receiver) {
            // Always true, which is what stops a cached chain from specializing again after it has
            // switched to this node.
            return true;
        }

    }

    /**
     * This dispatch is unadoptable and may not be replaced. It holds no children and no state, and
     * resolves the uncached library per call.
     */
    @DenyReplace
    @GeneratedBy(HashStoreLibrary.class)
    private static final class UncachedDispatch extends HashStoreLibrary implements UnadoptableNode {

        @Override
        @SuppressWarnings("static-method")
        public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
            // This is the only method in this class without a TruffleBoundary, so it leaves
            // compiled code explicitly before the lookup.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return INSTANCE.getUncached(receiver).lookupOrDefault(receiver, frame, hash, key, defaultNode);
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
            // The remaining messages are each a single uncached lookup for the given receiver
            // followed by a direct call.
            return INSTANCE.getUncached(receiver).set(receiver, hash, key, value, byIdentity);
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public void clear(Object receiver, RubyHash hash) {
            INSTANCE.getUncached(receiver).clear(receiver, hash);
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public Object delete(Object receiver, RubyHash hash, Object key) {
            return INSTANCE.getUncached(receiver).delete(receiver, hash, key);
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public Object deleteLast(Object receiver, RubyHash hash, Object key) {
            return INSTANCE.getUncached(receiver).deleteLast(receiver, hash, key);
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
            return INSTANCE.getUncached(receiver).eachEntry(receiver, hash, callback, state);
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
            return INSTANCE.getUncached(receiver).eachEntrySafe(receiver, hash, callback, state);
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public void replace(Object receiver, RubyHash hash, RubyHash dest) {
            INSTANCE.getUncached(receiver).replace(receiver, hash, dest);
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public RubyArray shift(Object receiver, RubyHash hash) {
            return INSTANCE.getUncached(receiver).shift(receiver, hash);
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public void rehash(Object receiver, RubyHash hash) {
            INSTANCE.getUncached(receiver).rehash(receiver, hash);
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public boolean verify(Object receiver, RubyHash hash) {
            return INSTANCE.getUncached(receiver).verify(receiver, hash);
        }

        @TruffleBoundary
        @Override
        @SuppressWarnings("static-method")
        public boolean accepts(Object receiver) {
            // Every receiver is accepted because the library is chosen anew on each call.
            return true;
        }

    }

    @GeneratedBy(HashStoreLibrary.class)
    private static final class CachedDispatchNext extends CachedDispatch {

        /**
         * These are entries after the head. They carry only a library and a link; the head walks
         * them through its fields and never calls their methods.
         */
        CachedDispatchNext(HashStoreLibrary library, HashStoreLibraryGen.CachedDispatch next) {
            super(library, next);
        }

        @Override
        int getLimit() {
            // specialize runs only on the head, which is always a CachedDispatchFirst, so an entry
            // after the head is never asked for its limit.
            throw CompilerDirectives.shouldNotReachHere();
        }

    }

    @GeneratedBy(HashStoreLibrary.class)
    private static final class CachedDispatchFirst extends CachedDispatch {

        /**
         * The limit is the maximum number of cached libraries the chain may hold before it
         * switches to uncached dispatch.
         */
        private final int limit;

        CachedDispatchFirst(HashStoreLibrary library, HashStoreLibraryGen.CachedDispatch next, int limit) {
            super(library, next);
            this.limit = limit;
        }

        @Override
        int getLimit() {
            // Read by specialize on the head to decide between adding an entry and switching to
            // uncached dispatch.
            return limit;
        }

    }

    /**
     * A singly linked chain of cached libraries: the head is a CachedDispatchFirst and any later
     * entries are CachedDispatchNext. Each message walks the chain for a library that accepts the
     * receiver and specializes on a miss.
     */
    @GeneratedBy(HashStoreLibrary.class)
    private abstract static class CachedDispatch extends HashStoreLibrary {

        /**
         * The head's library is null until its first call, and can later be replaced by a
         * CachedToUncachedDispatch.
         */
        @Child HashStoreLibrary library;
        /**
         * Set to null when the chain collapses to uncached dispatch.
         */
        @Child HashStoreLibraryGen.CachedDispatch next;

        CachedDispatch(HashStoreLibrary library, HashStoreLibraryGen.CachedDispatch next) {
            this.library = library;
            this.next = next;
        }

        /**
         * Only the head's value is ever read.
         */
        abstract int getLimit();

        @Override
        @ExplodeLoop
        public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
            // The outer loop retries the whole walk after specialize, which either adds a library
            // for this receiver or makes the head accept everything, so the second pass finds a
            // match.
            while (true) {
                // ExplodeLoop unrolls this walk in compiled code, so the number of entries must
                // stay small and fixed between specializations.
                for (HashStoreLibraryGen.CachedDispatch current = this; current != null; current = current.next) {
                    HashStoreLibrary thisLibrary = current.library;
                    // A null library can only be the head's before its first specialization, so it
                    // is skipped rather than called.
                    if (thisLibrary != null && thisLibrary.accepts(receiver)) {
                        return thisLibrary.lookupOrDefault(receiver, frame, hash, key, defaultNode);
                    }
                }
                // A miss changes the node tree, so compiled code is invalidated before specialize
                // rewrites the chain.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @Override
        @ExplodeLoop
        public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
            while (true) {
                for (HashStoreLibraryGen.CachedDispatch current = this; current != null; current = current.next) {
                    HashStoreLibrary thisLibrary = current.library;
                    if (thisLibrary != null && thisLibrary.accepts(receiver)) {
                        return thisLibrary.set(receiver, hash, key, value, byIdentity);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @Override
        @ExplodeLoop
        public void clear(Object receiver, RubyHash hash) {
            while (true) {
                for (HashStoreLibraryGen.CachedDispatch current = this; current != null; current = current.next) {
                    HashStoreLibrary thisLibrary = current.library;
                    if (thisLibrary != null && thisLibrary.accepts(receiver)) {
                        // Void messages return explicitly after the accepting library runs, so the
                        // outer loop does not walk the chain again.
                        thisLibrary.clear(receiver, hash);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @Override
        @ExplodeLoop
        public Object delete(Object receiver, RubyHash hash, Object key) {
            while (true) {
                for (HashStoreLibraryGen.CachedDispatch current = this; current != null; current = current.next) {
                    HashStoreLibrary thisLibrary = current.library;
                    if (thisLibrary != null && thisLibrary.accepts(receiver)) {
                        return thisLibrary.delete(receiver, hash, key);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @Override
        @ExplodeLoop
        public Object deleteLast(Object receiver, RubyHash hash, Object key) {
            while (true) {
                for (HashStoreLibraryGen.CachedDispatch current = this; current != null; current = current.next) {
                    HashStoreLibrary thisLibrary = current.library;
                    if (thisLibrary != null && thisLibrary.accepts(receiver)) {
                        return thisLibrary.deleteLast(receiver, hash, key);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @Override
        @ExplodeLoop
        public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
            while (true) {
                for (HashStoreLibraryGen.CachedDispatch current = this; current != null; current = current.next) {
                    HashStoreLibrary thisLibrary = current.library;
                    if (thisLibrary != null && thisLibrary.accepts(receiver)) {
                        return thisLibrary.eachEntry(receiver, hash, callback, state);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @Override
        @ExplodeLoop
        public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
            while (true) {
                for (HashStoreLibraryGen.CachedDispatch current = this; current != null; current = current.next) {
                    HashStoreLibrary thisLibrary = current.library;
                    if (thisLibrary != null && thisLibrary.accepts(receiver)) {
                        return thisLibrary.eachEntrySafe(receiver, hash, callback, state);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @Override
        @ExplodeLoop
        public void replace(Object receiver, RubyHash hash, RubyHash dest) {
            while (true) {
                for (HashStoreLibraryGen.CachedDispatch current = this; current != null; current = current.next) {
                    HashStoreLibrary thisLibrary = current.library;
                    if (thisLibrary != null && thisLibrary.accepts(receiver)) {
                        thisLibrary.replace(receiver, hash, dest);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @Override
        @ExplodeLoop
        public RubyArray shift(Object receiver, RubyHash hash) {
            while (true) {
                for (HashStoreLibraryGen.CachedDispatch current = this; current != null; current = current.next) {
                    HashStoreLibrary thisLibrary = current.library;
                    if (thisLibrary != null && thisLibrary.accepts(receiver)) {
                        return thisLibrary.shift(receiver, hash);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @Override
        @ExplodeLoop
        public void rehash(Object receiver, RubyHash hash) {
            while (true) {
                for (HashStoreLibraryGen.CachedDispatch current = this; current != null; current = current.next) {
                    HashStoreLibrary thisLibrary = current.library;
                    if (thisLibrary != null && thisLibrary.accepts(receiver)) {
                        thisLibrary.rehash(receiver, hash);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @Override
        @ExplodeLoop
        public boolean verify(Object receiver, RubyHash hash) {
            while (true) {
                for (HashStoreLibraryGen.CachedDispatch current = this; current != null; current = current.next) {
                    HashStoreLibrary thisLibrary = current.library;
                    if (thisLibrary != null && thisLibrary.accepts(receiver)) {
                        return thisLibrary.verify(receiver, hash);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @Override
        @SuppressWarnings("unused")
        public boolean accepts(Object receiver) {
            // The chain itself accepts any receiver, and the choice of library happens inside each
            // message.
            return true;
        }

        /**
         * Extends the chain for a receiver that no entry accepted. Example with limit 3: the first
         * call fills the head with library A. Receiver B then counts 1 miss and is added after the
         * head, and receiver C counts 2 misses and is added as well. Receiver D counts 3, which
         * reaches the limit, so the chain collapses to uncached dispatch after caching exactly 3
         * libraries.
         */
        private void specialize(Object receiver) {
            // The node lock serializes concurrent specializations of the same chain, and the walk
            // below rechecks acceptance under it.
            Lock lock = getLock();
            lock.lock();
            try {
                HashStoreLibraryGen.CachedDispatch currentDispatch = this;
                HashStoreLibrary thisLibrary = currentDispatch.library;
                // The empty-head case fills the head without checking the limit, so even a limit
                // of 0 caches one library before the chain collapses.
                if (thisLibrary == null) {
                    currentDispatch.library = currentDispatch.insert(INSTANCE.create(receiver));
                    return;
                }
                // count ends as the number of entries that already hold libraries, and each of
                // them rejected the receiver.
                int count = 0;
                HashStoreLibraryGen.CachedDispatch cachedDispatch = currentDispatch;
                do {
                    HashStoreLibrary currentLibrary = cachedDispatch.library;
                    // Another thread may already have added a library for this receiver while this
                    // one waited for the lock; in that case nothing is added and the caller's
                    // retry finds it.
                    if (currentLibrary != null && currentLibrary.accepts(receiver))  {
                        return;
                    }
                    count++;
                    cachedDispatch = cachedDispatch.next;
                } while (cachedDispatch != null);
                // The new library would exceed the limit, so the head takes a
                // CachedToUncachedDispatch instead.
                if (count >= getLimit()) {
                    currentDispatch.library = currentDispatch.insert(new CachedToUncachedDispatch());
                    // Dropping the link releases the cached entries, and from then on the head
                    // alone answers every receiver.
                    currentDispatch.next = null;
                } else {
                    // The new entry is linked directly after the head, so the newest library is
                    // probed second and older entries move one step further down the chain.
                    currentDispatch.next = currentDispatch.insert(new CachedDispatchNext(INSTANCE.create(receiver), currentDispatch.next));
                }
            } finally {
                lock.unlock();
            }
        }

    }

}
