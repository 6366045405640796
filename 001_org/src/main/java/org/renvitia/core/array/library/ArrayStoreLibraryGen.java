/*
 * Maps ArrayStoreLibrary's messages onto concrete implementations through the Truffle library
 * framework. It defines thirty-three Message descriptors numbered 0 to 32 and a factory singleton,
 * plus several ArrayStoreLibrary subclasses that each route every message a different way. Class
 * initialization registers the factory and a fallback export named Default, and getDefaultClass
 * maps int[], long[], double[] and Object[] receivers to their store classes. Cached call sites
 * start as a CachedDispatchFirst node whose chain of per-receiver libraries grows under the tree
 * lock until a limit. After that limit the head switches to CachedToUncachedDispatch, while
 * UncachedDispatch looks up an uncached library on every call. A message's id must be the same in
 * its constant, in the list handed to the superclass, in the genericDispatch switch and in the
 * index passed to isDelegated.
 */
package org.renvitia.core.array.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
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

@GeneratedBy(ArrayStoreLibrary.class)
@SuppressWarnings("javadoc")
final class ArrayStoreLibraryGen extends LibraryFactory<ArrayStoreLibrary> {

    /**
     * Resolved before any MessageImpl is built, because each MessageImpl constructor hands this
     * class to its Message superclass. Java runs static initializers in textual order, so moving
     * this field below the message constants would give every message a null library class.
     */
    private static final Class<ArrayStoreLibrary> LIBRARY_CLASS = lazyLibraryClass();

    /**
     * Each descriptor takes its name, its id, a deprecated flag, its return type and then its
     * parameter types with the receiver first. READ declares an Object receiver and an int index,
     * so genericDispatch treats it as having one argument after the receiver.
     */
    private static final Message READ = new MessageImpl("read", 0, false, Object.class, Object.class, int.class);
    /**
     * Id 1, boolean result, receiver plus one Object value. genericDispatch passes that value on
     * without any conversion.
     */
    private static final Message ACCEPTS_VALUE = new MessageImpl("acceptsValue", 1, false, boolean.class, Object.class, Object.class);
    /**
     * Id 2. The extra parameter is typed Object, so any store object can be compared against the
     * receiver store.
     */
    private static final Message ACCEPTS_ALL_VALUES = new MessageImpl("acceptsAllValues", 2, false, boolean.class, Object.class, Object.class);
    /**
     * Ids 3 to 6 are receiver-only predicates returning boolean. genericDispatch therefore
     * requires args.length to equal offset exactly for them: no extra arguments at all.
     */
    private static final Message IS_MUTABLE = new MessageImpl("isMutable", 3, false, boolean.class, Object.class);
    private static final Message IS_NATIVE = new MessageImpl("isNative", 4, false, boolean.class, Object.class);
    private static final Message IS_PRIMITIVE = new MessageImpl("isPrimitive", 5, false, boolean.class, Object.class);
    private static final Message IS_SHARED = new MessageImpl("isShared", 6, false, boolean.class, Object.class);
    /**
     * Ids 7 and 8 take only the receiver and return Object, so both arrive through genericDispatch
     * unchanged rather than boxed.
     */
    private static final Message INITIAL_STORE = new MessageImpl("initialStore", 7, false, Object.class, Object.class);
    private static final Message BACKING_STORE = new MessageImpl("backingStore", 8, false, Object.class, Object.class);
    /**
     * Id 9 has one int parameter after the receiver. genericDispatch unboxes args[offset] with an
     * (int) cast, so a Long or Short in that slot fails with ClassCastException.
     */
    private static final Message MAKE_SHARED = new MessageImpl("makeShared", 9, false, Object.class, Object.class, int.class);
    /**
     * Id 10 returns void and takes two ints. genericDispatch calls it and then returns null.
     */
    private static final Message SHARE_ELEMENTS = new MessageImpl("shareElements", 10, false, void.class, Object.class, int.class, int.class);
    /**
     * Named toString but declared with a receiver parameter. As a method it is an overload with
     * one argument, separate from Object.toString() on the library node itself.
     */
    private static final Message TO_STRING = new MessageImpl("toString", 11, false, String.class, Object.class);
    /**
     * Id 12, void, receiver then int index then Object value, four parameter types in all counting
     * the return. Worked example: with offset 1 genericDispatch needs args.length 3, reading index
     * from args[1] and value from args[2].
     */
    private static final Message WRITE = new MessageImpl("write", 12, false, void.class, Object.class, int.class, Object.class);
    /**
     * Id 13 returns a primitive int. Through genericDispatch the result comes back boxed as an
     * Integer.
     */
    private static final Message CAPACITY = new MessageImpl("capacity", 13, false, int.class, Object.class);
    /**
     * Id 14 takes the requested capacity as its single int argument and returns the resulting
     * store as Object.
     */
    private static final Message EXPAND = new MessageImpl("expand", 14, false, Object.class, Object.class, int.class);
    /**
     * Ids 15 and 16 take start and end as two ints. boxedCopyOfRange, by contrast, takes start and
     * length.
     */
    private static final Message EXTRACT_RANGE = new MessageImpl("extractRange", 15, false, Object.class, Object.class, int.class, int.class);
    private static final Message EXTRACT_RANGE_AND_UNSHARE = new MessageImpl("extractRangeAndUnshare", 16, false, Object.class, Object.class, int.class, int.class);
    /**
     * Id 17 declares Object[] as its return type. Proxy therefore casts the reflective result to
     * Object[] before returning it.
     */
    private static final Message BOXED_COPY_OF_RANGE = new MessageImpl("boxedCopyOfRange", 17, false, Object[].class, Object.class, int.class, int.class);
    /**
     * Id 18 has five parameter types counting the receiver. genericDispatch therefore reads four
     * arguments starting at offset: srcStart, dest, destStart and length, in that order.
     */
    private static final Message COPY_CONTENTS = new MessageImpl("copyContents", 18, false, void.class, Object.class, int.class, Object.class, int.class, int.class);
    /**
     * Id 19 takes start and length. Id 20, just below, adds an Object fill value as its last
     * parameter.
     */
    private static final Message CLEAR = new MessageImpl("clear", 19, false, void.class, Object.class, int.class, int.class);
    private static final Message FILL = new MessageImpl("fill", 20, false, void.class, Object.class, int.class, int.class, Object.class);
    /**
     * Id 21 takes a single int length; the result is typed Object because its array type is not
     * fixed here.
     */
    private static final Message TO_JAVA_ARRAY_COPY = new MessageImpl("toJavaArrayCopy", 21, false, Object.class, Object.class, int.class);
    /**
     * Id 22, void, takes an int size after the receiver.
     */
    private static final Message SORT = new MessageImpl("sort", 22, false, void.class, Object.class, int.class);
    /**
     * The return type is the raw Iterable.class because generic arguments are erased; Proxy casts
     * back to Iterable<Object> under an unchecked warning suppression.
     */
    private static final Message GET_ITERABLE = new MessageImpl("getIterable", 23, false, Iterable.class, Object.class, int.class, int.class);
    /**
     * Ids 24 to 26 return ArrayStoreLibrary.ArrayAllocator. The two generalize messages take one
     * Object argument; generalizeForSharing takes none.
     */
    private static final Message GENERALIZE_FOR_VALUE = new MessageImpl("generalizeForValue", 24, false, ArrayStoreLibrary.ArrayAllocator.class, Object.class, Object.class);
    private static final Message GENERALIZE_FOR_STORE = new MessageImpl("generalizeForStore", 25, false, ArrayStoreLibrary.ArrayAllocator.class, Object.class, Object.class);
    private static final Message GENERALIZE_FOR_SHARING = new MessageImpl("generalizeForSharing", 26, false, ArrayStoreLibrary.ArrayAllocator.class, Object.class);
    /**
     * Ids 27 to 29 share one shape: receiver, an Object (a value or a store), and an int length.
     */
    private static final Message ALLOCATE_FOR_NEW_VALUE = new MessageImpl("allocateForNewValue", 27, false, Object.class, Object.class, Object.class, int.class);
    private static final Message ALLOCATE_FOR_NEW_STORE = new MessageImpl("allocateForNewStore", 28, false, Object.class, Object.class, Object.class, int.class);
    private static final Message UNSHARED_ALLOCATE_FOR_NEW_STORE = new MessageImpl("unsharedAllocateForNewStore", 29, false, Object.class, Object.class, Object.class, int.class);
    /**
     * Ids 30 and 31 take only the receiver and return an ArrayAllocator.
     */
    private static final Message ALLOCATOR = new MessageImpl("allocator", 30, false, ArrayStoreLibrary.ArrayAllocator.class, Object.class);
    private static final Message UNSHARED_ALLOCATOR = new MessageImpl("unsharedAllocator", 31, false, ArrayStoreLibrary.ArrayAllocator.class, Object.class);
    /**
     * Id 32 is the highest id, so any message bit set built here needs at most 33 bits.
     */
    private static final Message IS_DEFAULT_VALUE = new MessageImpl("isDefaultValue", 32, false, boolean.class, Object.class, Object.class);

    /**
     * Declared after every message constant so the constructor sees them all assigned. List.of
     * rejects null elements with a NullPointerException, so moving this line up would make class
     * initialization fail.
     */
    private static final ArrayStoreLibraryGen INSTANCE = new ArrayStoreLibraryGen();

    /**
     * Factory used by both Default nodes to ask a receiver which export class it dispatches to; it
     * is resolved once here and shared by every instance.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * The array order must equal the ids: position 0 holds READ and position 32 holds
     * IS_DEFAULT_VALUE. The superclass receives the message list together with LIBRARY_CLASS.
     */
    private ArrayStoreLibraryGen() {
        super(LIBRARY_CLASS, List.of(new Message[] {READ, ACCEPTS_VALUE, ACCEPTS_ALL_VALUES, IS_MUTABLE, IS_NATIVE, IS_PRIMITIVE, IS_SHARED, INITIAL_STORE, BACKING_STORE, MAKE_SHARED, SHARE_ELEMENTS, TO_STRING, WRITE, CAPACITY, EXPAND, EXTRACT_RANGE, EXTRACT_RANGE_AND_UNSHARE, BOXED_COPY_OF_RANGE, COPY_CONTENTS, CLEAR, FILL, TO_JAVA_ARRAY_COPY, SORT, GET_ITERABLE, GENERALIZE_FOR_VALUE, GENERALIZE_FOR_STORE, GENERALIZE_FOR_SHARING, ALLOCATE_FOR_NEW_VALUE, ALLOCATE_FOR_NEW_STORE, UNSHARED_ALLOCATE_FOR_NEW_STORE, ALLOCATOR, UNSHARED_ALLOCATOR, IS_DEFAULT_VALUE}));
    }

    static {
        // Registers Default as an export for LIBRARY_CLASS, with Object.class as its receiver
        // class. This runs after all static fields above because the block sits last in the class.
        LibraryExport.register(LIBRARY_CLASS, new Default());
        // Registers the singleton factory; from here on INSTANCE is what the dispatch classes
        // below call getUncached and create on.
        LibraryFactory.register(LIBRARY_CLASS, INSTANCE);
    }


    /**
     * Checks the receiver against four array types in order and falls back to the library class
     * itself. A String[] is an instance of Object[] and so maps to ObjectArrayStore, whereas int[]
     * is not. A byte[], a boolean[], a non-array or a null receiver fails every test and gets
     * ArrayStoreLibrary.class.
     */
    @Override
    protected Class<?> getDefaultClass(Object receiver) {
        if (receiver instanceof int[]) {
            return IntegerArrayStore.class;
        }
        if (receiver instanceof long[]) {
            return LongArrayStore.class;
        }
        if (receiver instanceof double[]) {
            return DoubleArrayStore.class;
        }
        if (receiver instanceof Object[]) {
            return ObjectArrayStore.class;
        }
        return ArrayStoreLibrary.class;
    }

    /**
     * Returns a lookup created inside this class, giving the framework this class's private access
     * when it needs method handles.
     */
    @Override
    protected MethodHandles.Lookup getLookup() {
        return MethodHandles.lookup();
    }

    /**
     * Wraps a ReflectionLibrary in a Proxy, so each typed call becomes a reflective send of the
     * matching Message.
     */
    @SuppressWarnings("unused")
    @Override
    protected ArrayStoreLibrary createProxy(ReflectionLibrary library) {
        return new Proxy(library);
    }

    /**
     * The BitSet size hint of 2 is only an initial capacity; BitSet grows as higher ids are set,
     * so IS_DEFAULT_VALUE (id 32) still fits. Example: READ and WRITE give bits 0 and 12. Passing
     * a message twice sets the same bit again with no effect, and an empty argument yields an
     * empty set.
     */
    @Override
    protected FinalBitSet createMessageBitSet(Message... messages) {
        BitSet bitSet = new BitSet(2);

        for (Message message : messages) {
            bitSet.set(message.getId());
        }

        return FinalBitSet.valueOf(bitSet);
    }

    /**
     * Wraps the given library in a Delegate, which decides message by message whether to forward
     * to the wrapped library or to a delegate object read from the receiver.
     */
    @Override
    protected ArrayStoreLibrary createDelegate(ArrayStoreLibrary delegateLibrary) {
        return new Delegate(delegateLibrary);
    }

    /**
     * Calls a typed method chosen by message id, unpacking arguments from args starting at offset.
     * The casts assume the framework passes a library of this type and arguments boxed to the
     * declared parameter types.
     */
    @Override
    protected Object genericDispatch(Library originalLib, Object receiver, Message message, Object[] args, int offset) throws Exception {
        ArrayStoreLibrary lib = (ArrayStoreLibrary) originalLib;
        // getParameterCount counts the receiver, hence the minus one. Example: FILL declares
        // receiver, start, length and value, so with offset 2 args.length must be 5. A mismatch
        // first invalidates compiled code and then throws IllegalArgumentException.
        if (message.getParameterCount() - 1 != args.length - offset) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new IllegalArgumentException("Invalid number of arguments.");
        }
        // One case per id, in the same order as the constants. Void messages (ids 10, 12, 18, 19,
        // 20 and 22) run and then return null, and primitive results come back boxed.
        switch (message.getId()) {
        case 0:
            return lib.read(receiver, (int) args[offset]);
        case 1:
            return lib.acceptsValue(receiver, (Object) args[offset]);
        case 2:
            return lib.acceptsAllValues(receiver, (Object) args[offset]);
        case 3:
            return lib.isMutable(receiver);
        case 4:
            return lib.isNative(receiver);
        case 5:
            return lib.isPrimitive(receiver);
        case 6:
            return lib.isShared(receiver);
        case 7:
            return lib.initialStore(receiver);
        case 8:
            return lib.backingStore(receiver);
        case 9:
            return lib.makeShared(receiver, (int) args[offset]);
        case 10:
            lib.shareElements(receiver, (int) args[offset], (int) args[offset + 1]);
            return null;
        case 11:
            return lib.toString(receiver);
        case 12:
            lib.write(receiver, (int) args[offset], (Object) args[offset + 1]);
            return null;
        case 13:
            return lib.capacity(receiver);
        case 14:
            return lib.expand(receiver, (int) args[offset]);
        case 15:
            return lib.extractRange(receiver, (int) args[offset], (int) args[offset + 1]);
        case 16:
            return lib.extractRangeAndUnshare(receiver, (int) args[offset], (int) args[offset + 1]);
        case 17:
            return lib.boxedCopyOfRange(receiver, (int) args[offset], (int) args[offset + 1]);
        case 18:
            lib.copyContents(receiver, (int) args[offset], (Object) args[offset + 1], (int) args[offset + 2], (int) args[offset + 3]);
            return null;
        case 19:
            lib.clear(receiver, (int) args[offset], (int) args[offset + 1]);
            return null;
        case 20:
            lib.fill(receiver, (int) args[offset], (int) args[offset + 1], (Object) args[offset + 2]);
            return null;
        case 21:
            return lib.toJavaArrayCopy(receiver, (int) args[offset]);
        case 22:
            lib.sort(receiver, (int) args[offset]);
            return null;
        case 23:
            return lib.getIterable(receiver, (int) args[offset], (int) args[offset + 1]);
        case 24:
            return lib.generalizeForValue(receiver, (Object) args[offset]);
        case 25:
            return lib.generalizeForStore(receiver, (Object) args[offset]);
        case 26:
            return lib.generalizeForSharing(receiver);
        case 27:
            return lib.allocateForNewValue(receiver, (Object) args[offset], (int) args[offset + 1]);
        case 28:
            return lib.allocateForNewStore(receiver, (Object) args[offset], (int) args[offset + 1]);
        case 29:
            return lib.unsharedAllocateForNewStore(receiver, (Object) args[offset], (int) args[offset + 1]);
        case 30:
            return lib.allocator(receiver);
        case 31:
            return lib.unsharedAllocator(receiver);
        case 32:
            return lib.isDefaultValue(receiver, (Object) args[offset]);
        }
        // Reached only for an id outside 0 to 32. Compiled code is invalidated before
        // AbstractMethodError is thrown with the message's text.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new AbstractMethodError(message.toString());
    }

    /**
     * The head starts with no library and no next node; the first call on it fails every accept
     * test and calls specialize, which fills in the library. The limit is kept only on this head.
     */
    @Override
    protected ArrayStoreLibrary createDispatchImpl(int limit) {
        return new CachedDispatchFirst(null, null, limit);
    }

    /**
     * A single node that resolves an uncached library on each call, for callers that must not
     * cache per-receiver state.
     */
    @Override
    protected ArrayStoreLibrary createUncachedDispatch() {
        return new UncachedDispatch();
    }

    /**
     * Loads ArrayStoreLibrary by name through this class's own class loader instead of via a class
     * literal.
     */
    @SuppressWarnings("unchecked")
    private static Class<ArrayStoreLibrary> lazyLibraryClass() {
        try {
            // The false argument loads the class without running its static initializers at this
            // point.
            return (Class<ArrayStoreLibrary>) Class.forName("org.renvitia.core.array.library.ArrayStoreLibrary", false, ArrayStoreLibraryGen.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // shouldNotReachHere returns an error that is thrown here, so a missing library class
            // fails class initialization instead of leaving LIBRARY_CLASS null.
            throw CompilerDirectives.shouldNotReachHere(e);
        }
    }

    /**
     * Fallback export keyed on Object. Messages that ArrayStoreLibrary implements itself go to
     * that inherited implementation, and the rest throw AbstractMethodError.
     */
    @GeneratedBy(ArrayStoreLibrary.class)
    private static final class Default extends LibraryExport<ArrayStoreLibrary> {

        private Default() {
            // Passes the library type, Object.class as the receiver type, two false flags and 0 to
            // LibraryExport.
            super(ArrayStoreLibrary.class, Object.class, false, false, 0);
        }

        /**
         * Builds a new Uncached per call, which records the receiver's dispatch target at
         * construction.
         */
        @Override
        protected ArrayStoreLibrary createUncached(Object receiver) {
            ArrayStoreLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * The cached variant creates a dispatch library child for the receiver instead of using
         * the uncached one.
         */
        @Override
        protected ArrayStoreLibrary createCached(Object receiver) {
            return new Cached(receiver);
        }

        /**
         * Marked with DenyReplace and UnadoptableNode, so it is never placed into a node tree as a
         * child. Every method is a TruffleBoundary, which keeps partial evaluation from inlining
         * it into compiled code.
         */
        @DenyReplace
        @GeneratedBy(ArrayStoreLibrary.class)
        private static final class Uncached extends ArrayStoreLibrary implements UnadoptableNode {

            /**
             * Obtained through getUncached, so it is not adopted either; it answers accepts and
             * dispatch for any receiver of the same dispatch class.
             */
            @Node.Child private DynamicDispatchLibrary dynamicDispatch;
            private final Class<?> dynamicDispatchTarget;

            /**
             * The dispatch target is computed once from the construction receiver and later
             * compared by identity in accepts.
             */
            protected Uncached(Object receiver) {
                dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
                dynamicDispatchTarget = dynamicDispatch.dispatch(receiver);
            }

            /**
             * A receiver is accepted only if the dispatch library accepts it and it resolves to
             * the same export class seen at construction; a receiver whose dispatch class differs
             * is rejected even if the dispatch library itself accepts it.
             */
            @SuppressWarnings("deprecation")
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == dynamicDispatchTarget;
            }

            /**
             * No inherited implementation is called for read, so after the assertion, which runs
             * only with assertions enabled, the call always throws AbstractMethodError.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object read(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * Calls ArrayStoreLibrary's own acceptsValue on the unchanged receiver, unlike Cached,
             * which first passes it through the dispatch library's cast.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean acceptsValue(Object receiver, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.acceptsValue(receiver, value);
            }

            /**
             * Same pattern as acceptsValue: assertion, then the implementation inherited from
             * ArrayStoreLibrary with receiver and otherStore passed as given.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean acceptsAllValues(Object receiver, Object otherStore) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.acceptsAllValues(receiver, otherStore);
            }

            /**
             * The four boolean predicates from here to isShared all fall through to
             * ArrayStoreLibrary's own implementations.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.isMutable(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.isNative(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPrimitive(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.isPrimitive(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isShared(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.isShared(receiver);
            }

            /**
             * initialStore and backingStore both use the inherited implementation; their results
             * are passed back unchanged.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object initialStore(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.initialStore(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object backingStore(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.backingStore(receiver);
            }

            /**
             * makeShared forwards its size argument to the inherited implementation together with
             * the untouched receiver.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object makeShared(Object receiver, int size) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.makeShared(receiver, size);
            }

            /**
             * shareElements passes start and end to the inherited method; it returns nothing.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void shareElements(Object receiver, int start, int end) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                super.shareElements(receiver, start, end);
            }

            /**
             * The receiver-taking toString is one of the messages this fallback does not
             * implement; it always throws AbstractMethodError.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public String toString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * write has an inherited implementation, so index and value are passed straight
             * through.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void write(Object receiver, int index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                super.write(receiver, index, value);
            }

            /**
             * Messages capacity through allocateForNewStore, apart from fill, sort, extractRange
             * and extractRangeAndUnshare, have no fallback here and throw AbstractMethodError
             * after the assertion.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public int capacity(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object expand(Object receiver, int capacity) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * Both range extractions use the inherited implementation with start and end
             * unchanged.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object extractRange(Object receiver, int start, int end) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.extractRange(receiver, start, end);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object extractRangeAndUnshare(Object receiver, int start, int end) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.extractRangeAndUnshare(receiver, start, end);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object[] boxedCopyOfRange(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void copyContents(Object receiver, int srcStart, Object dest, int destStart, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void clear(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * fill falls back to ArrayStoreLibrary's own fill with start, length and value as
             * given.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void fill(Object receiver, int start, int length, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                super.fill(receiver, start, length, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toJavaArrayCopy(Object receiver, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * sort uses the inherited implementation with the size argument.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void sort(Object receiver, int size) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                super.sort(receiver, size);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Iterable<Object> getIterable(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayAllocator generalizeForValue(Object receiver, Object newValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayAllocator generalizeForStore(Object receiver, Object newStore) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayAllocator generalizeForSharing(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object allocateForNewValue(Object receiver, Object newValue, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object allocateForNewStore(Object receiver, Object newStore, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * Of the allocation messages, only unsharedAllocateForNewStore has an inherited
             * fallback; the other two allocate methods and allocator throw.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object unsharedAllocateForNewStore(Object receiver, Object newStore, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.unsharedAllocateForNewStore(receiver, newStore, length);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayAllocator allocator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * unsharedAllocator uses the inherited implementation, whereas allocator above throws
             * AbstractMethodError.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayAllocator unsharedAllocator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.unsharedAllocator(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDefaultValue(Object receiver, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

        }

        /**
         * Cached counterpart of Uncached: it adopts its dispatch library as a child and passes the
         * receiver through dynamicDispatch.cast before calling inherited implementations. Only the
         * throwing methods keep TruffleBoundary, so the forwarding ones can be compiled together
         * with the call site.
         */
        @GeneratedBy(ArrayStoreLibrary.class)
        private static final class Cached extends ArrayStoreLibrary {

            @Node.Child private DynamicDispatchLibrary dynamicDispatch;
            private final Class<?> dynamicDispatchTarget;

            protected Cached(Object receiver) {
                // insert adopts the created dispatch library as a child of this node so that it
                // becomes part of the tree.
                dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
                // The target class is computed with the uncached dispatch library, so constructing
                // this node does not depend on the new child already being adopted.
                dynamicDispatchTarget = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver).dispatch(receiver);
            }

            /**
             * Unlike Uncached, this check is not behind a TruffleBoundary, so the dispatch class
             * comparison can be folded into compiled code.
             */
            @SuppressWarnings("deprecation")
            @Override
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == dynamicDispatchTarget;
            }

            /**
             * Throws AbstractMethodError like Uncached.read; the TruffleBoundary keeps the throw
             * out of compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object read(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * dynamicDispatch.cast(receiver) is applied before the inherited implementation; this
             * is the only difference from the uncached path for this message.
             */
            @Override
            public boolean acceptsValue(Object receiver, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.acceptsValue(dynamicDispatch.cast(receiver), value);
            }

            @Override
            public boolean acceptsAllValues(Object receiver, Object otherStore) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.acceptsAllValues(dynamicDispatch.cast(receiver), otherStore);
            }

            /**
             * The predicates from isMutable to isShared follow the same cast-then-inherit pattern
             * as acceptsValue.
             */
            @Override
            public boolean isMutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.isMutable(dynamicDispatch.cast(receiver));
            }

            @Override
            public boolean isNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.isNative(dynamicDispatch.cast(receiver));
            }

            @Override
            public boolean isPrimitive(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.isPrimitive(dynamicDispatch.cast(receiver));
            }

            @Override
            public boolean isShared(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.isShared(dynamicDispatch.cast(receiver));
            }

            /**
             * initialStore and backingStore also receive the cast receiver before the inherited
             * implementation runs.
             */
            @Override
            public Object initialStore(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.initialStore(dynamicDispatch.cast(receiver));
            }

            @Override
            public Object backingStore(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.backingStore(dynamicDispatch.cast(receiver));
            }

            /**
             * makeShared and shareElements keep their int arguments as given; only the receiver
             * goes through cast.
             */
            @Override
            public Object makeShared(Object receiver, int size) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.makeShared(dynamicDispatch.cast(receiver), size);
            }

            @Override
            public void shareElements(Object receiver, int start, int end) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                super.shareElements(dynamicDispatch.cast(receiver), start, end);
            }

            /**
             * Boundary-marked and always throwing, since the fallback has no toString(Object)
             * implementation.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public String toString(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * write forwards the cast receiver, index and value to ArrayStoreLibrary's own write.
             */
            @Override
            public void write(Object receiver, int index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                super.write(dynamicDispatch.cast(receiver), index, value);
            }

            /**
             * Like capacity, the boundary-marked methods in this class all end in
             * AbstractMethodError; only the unmarked ones reach an inherited implementation.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public int capacity(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object expand(Object receiver, int capacity) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * Both extractRange variants take start and end and use the cast receiver.
             */
            @Override
            public Object extractRange(Object receiver, int start, int end) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.extractRange(dynamicDispatch.cast(receiver), start, end);
            }

            @Override
            public Object extractRangeAndUnshare(Object receiver, int start, int end) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.extractRangeAndUnshare(dynamicDispatch.cast(receiver), start, end);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object[] boxedCopyOfRange(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void copyContents(Object receiver, int srcStart, Object dest, int destStart, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void clear(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * fill passes start, length and value unchanged after the receiver is cast.
             */
            @Override
            public void fill(Object receiver, int start, int length, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                super.fill(dynamicDispatch.cast(receiver), start, length, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toJavaArrayCopy(Object receiver, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * sort keeps the size argument as given.
             */
            @Override
            public void sort(Object receiver, int size) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                super.sort(dynamicDispatch.cast(receiver), size);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Iterable<Object> getIterable(Object receiver, int start, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayAllocator generalizeForValue(Object receiver, Object newValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayAllocator generalizeForStore(Object receiver, Object newStore) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayAllocator generalizeForSharing(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object allocateForNewValue(Object receiver, Object newValue, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object allocateForNewStore(Object receiver, Object newStore, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * The single allocation message with an inherited fallback; the receiver is cast as
             * elsewhere in this class.
             */
            @Override
            public Object unsharedAllocateForNewStore(Object receiver, Object newStore, int length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.unsharedAllocateForNewStore(dynamicDispatch.cast(receiver), newStore, length);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ArrayAllocator allocator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

            /**
             * unsharedAllocator inherits its implementation, while allocator above throws.
             */
            @Override
            public ArrayAllocator unsharedAllocator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return super.unsharedAllocator(dynamicDispatch.cast(receiver));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDefaultValue(Object receiver, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                throw new AbstractMethodError();
            }

        }
    }

    /**
     * Supplies LIBRARY_CLASS to every Message so the descriptors belong to ArrayStoreLibrary;
     * index is the message id used everywhere else.
     */
    @GeneratedBy(ArrayStoreLibrary.class)
    private static class MessageImpl extends Message {

        MessageImpl(String name, int index, boolean deprecated, Class<?> returnType, Class<?>... parameters) {
            super(LIBRARY_CLASS, name, index, deprecated, returnType, parameters);
        }
    }

    /**
     * Implements every message by sending the matching Message through a ReflectionLibrary.
     */
    @GeneratedBy(ArrayStoreLibrary.class)
    private static final class Proxy extends ArrayStoreLibrary {

        /**
         * Declared as a child, so the reflection library is adopted together with this proxy.
         */
        @Child private ReflectionLibrary lib;

        Proxy(ReflectionLibrary lib) {
            this.lib = lib;
        }

        /**
         * send declares a checked Exception, so every proxy method rethrows RuntimeException
         * unchanged and converts any other exception into the error returned by
         * shouldNotReachHere.
         */
        @Override
        public Object read(Object receiver, int index) {
            try {
                return lib.send(receiver, READ, index);
            } catch (RuntimeException e) {
                // Rethrowing first keeps ordinary runtime failures, such as an AbstractMethodError
                // wrapper or a ClassCastException, out of the shouldNotReachHere path.
                throw e;
            } catch (Exception e) {
                // A checked exception is not part of the typed message's signature, so it is
                // turned into an internal error.
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public boolean acceptsValue(Object receiver, Object value) {
            try {
                // send returns Object, so boolean results are unboxed with a cast. A result of
                // another type fails with ClassCastException, which the RuntimeException branch
                // passes on.
                return (boolean) lib.send(receiver, ACCEPTS_VALUE, value);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public boolean acceptsAllValues(Object receiver, Object otherStore) {
            try {
                return (boolean) lib.send(receiver, ACCEPTS_ALL_VALUES, otherStore);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public boolean isMutable(Object receiver) {
            try {
                return (boolean) lib.send(receiver, IS_MUTABLE);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public boolean isNative(Object receiver) {
            try {
                return (boolean) lib.send(receiver, IS_NATIVE);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public boolean isPrimitive(Object receiver) {
            try {
                return (boolean) lib.send(receiver, IS_PRIMITIVE);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public boolean isShared(Object receiver) {
            try {
                return (boolean) lib.send(receiver, IS_SHARED);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object initialStore(Object receiver) {
            try {
                return lib.send(receiver, INITIAL_STORE);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object backingStore(Object receiver) {
            try {
                return lib.send(receiver, BACKING_STORE);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object makeShared(Object receiver, int size) {
            try {
                return lib.send(receiver, MAKE_SHARED, size);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        /**
         * Void messages send and return explicitly; whatever send returns is discarded.
         */
        @Override
        public void shareElements(Object receiver, int start, int end) {
            try {
                lib.send(receiver, SHARE_ELEMENTS, start, end);
                return;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        /**
         * The send result is cast to String to match the declared return type.
         */
        @Override
        public String toString(Object receiver) {
            try {
                return (String) lib.send(receiver, TO_STRING);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void write(Object receiver, int index, Object value) {
            try {
                lib.send(receiver, WRITE, index, value);
                return;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        /**
         * The int result is unboxed from send's Object result.
         */
        @Override
        public int capacity(Object receiver) {
            try {
                return (int) lib.send(receiver, CAPACITY);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object expand(Object receiver, int capacity) {
            try {
                return lib.send(receiver, EXPAND, capacity);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object extractRange(Object receiver, int start, int end) {
            try {
                return lib.send(receiver, EXTRACT_RANGE, start, end);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object extractRangeAndUnshare(Object receiver, int start, int end) {
            try {
                return lib.send(receiver, EXTRACT_RANGE_AND_UNSHARE, start, end);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        /**
         * Cast to Object[], the declared return type of BOXED_COPY_OF_RANGE.
         */
        @Override
        public Object[] boxedCopyOfRange(Object receiver, int start, int length) {
            try {
                return (Object[]) lib.send(receiver, BOXED_COPY_OF_RANGE, start, length);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        /**
         * All four arguments after the receiver are sent in declaration order: srcStart, dest,
         * destStart, length.
         */
        @Override
        public void copyContents(Object receiver, int srcStart, Object dest, int destStart, int length) {
            try {
                lib.send(receiver, COPY_CONTENTS, srcStart, dest, destStart, length);
                return;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void clear(Object receiver, int start, int length) {
            try {
                lib.send(receiver, CLEAR, start, length);
                return;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void fill(Object receiver, int start, int length, Object value) {
            try {
                lib.send(receiver, FILL, start, length, value);
                return;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object toJavaArrayCopy(Object receiver, int length) {
            try {
                return lib.send(receiver, TO_JAVA_ARRAY_COPY, length);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public void sort(Object receiver, int size) {
            try {
                lib.send(receiver, SORT, size);
                return;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        /**
         * Unchecked because the raw Iterable from send is cast to Iterable<Object>.
         */
        @SuppressWarnings("unchecked")
        @Override
        public Iterable<Object> getIterable(Object receiver, int start, int length) {
            try {
                return (Iterable<Object>) lib.send(receiver, GET_ITERABLE, start, length);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        /**
         * Acceptance is left to the reflection library; the proxy itself has no receiver check.
         */
        @Override
        public boolean accepts(Object receiver) {
            return lib.accepts(receiver);
        }

        /**
         * The three generalize methods and the two allocator methods cast the send result to
         * ArrayAllocator.
         */
        @Override
        public ArrayAllocator generalizeForValue(Object receiver, Object newValue) {
            try {
                return (ArrayAllocator) lib.send(receiver, GENERALIZE_FOR_VALUE, newValue);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public ArrayAllocator generalizeForStore(Object receiver, Object newStore) {
            try {
                return (ArrayAllocator) lib.send(receiver, GENERALIZE_FOR_STORE, newStore);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public ArrayAllocator generalizeForSharing(Object receiver) {
            try {
                return (ArrayAllocator) lib.send(receiver, GENERALIZE_FOR_SHARING);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object allocateForNewValue(Object receiver, Object newValue, int length) {
            try {
                return lib.send(receiver, ALLOCATE_FOR_NEW_VALUE, newValue, length);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object allocateForNewStore(Object receiver, Object newStore, int length) {
            try {
                return lib.send(receiver, ALLOCATE_FOR_NEW_STORE, newStore, length);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object unsharedAllocateForNewStore(Object receiver, Object newStore, int length) {
            try {
                return lib.send(receiver, UNSHARED_ALLOCATE_FOR_NEW_STORE, newStore, length);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public ArrayAllocator allocator(Object receiver) {
            try {
                return (ArrayAllocator) lib.send(receiver, ALLOCATOR);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public ArrayAllocator unsharedAllocator(Object receiver) {
            try {
                return (ArrayAllocator) lib.send(receiver, UNSHARED_ALLOCATOR);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        /**
         * Last of the messages sent through send; the boolean result is unboxed like the other
         * predicates.
         */
        @Override
        public boolean isDefaultValue(Object receiver, Object value) {
            try {
                return (boolean) lib.send(receiver, IS_DEFAULT_VALUE, value);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

    }

    /**
     * Forwards each message either to the wrapped library or, when that message is marked as
     * delegated, to the library for an object read from the receiver. The id literal in each
     * isDelegated call must equal that message's id.
     */
    @GeneratedBy(ArrayStoreLibrary.class)
    private static final class Delegate extends ArrayStoreLibrary {

        /**
         * The wrapped library is a child, so it is adopted together with this node.
         */
        @Child private ArrayStoreLibrary delegateLibrary;

        Delegate(ArrayStoreLibrary delegateLibrary) {
            this.delegateLibrary = delegateLibrary;
        }

        /**
         * Id 0. When read is delegated, readDelegate obtains a delegate object from the receiver,
         * and that object, not the original receiver, becomes the receiver of the call on its own
         * library.
         */
        @Override
        public Object read(Object receiver, int index) {
            if (isDelegated(delegateLibrary, 0)) {
                // The delegate is read again on every call; nothing is stored between calls.
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).read(delegate, index);
            } else {
                // Not delegated: the original receiver goes to the wrapped library unchanged.
                return delegateLibrary.read(receiver, index);
            }
        }

        /**
         * Id 1. Only the receiver is swapped for the delegate; value is passed as given.
         */
        @Override
        public boolean acceptsValue(Object receiver, Object value) {
            if (isDelegated(delegateLibrary, 1)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).acceptsValue(delegate, value);
            } else {
                return delegateLibrary.acceptsValue(receiver, value);
            }
        }

        @Override
        public boolean acceptsAllValues(Object receiver, Object otherStore) {
            if (isDelegated(delegateLibrary, 2)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).acceptsAllValues(delegate, otherStore);
            } else {
                return delegateLibrary.acceptsAllValues(receiver, otherStore);
            }
        }

        /**
         * Ids 3 to 6 follow the same test, each checking its own id, so one predicate can be
         * delegated while another is not.
         */
        @Override
        public boolean isMutable(Object receiver) {
            if (isDelegated(delegateLibrary, 3)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).isMutable(delegate);
            } else {
                return delegateLibrary.isMutable(receiver);
            }
        }

        @Override
        public boolean isNative(Object receiver) {
            if (isDelegated(delegateLibrary, 4)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).isNative(delegate);
            } else {
                return delegateLibrary.isNative(receiver);
            }
        }

        @Override
        public boolean isPrimitive(Object receiver) {
            if (isDelegated(delegateLibrary, 5)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).isPrimitive(delegate);
            } else {
                return delegateLibrary.isPrimitive(receiver);
            }
        }

        @Override
        public boolean isShared(Object receiver) {
            if (isDelegated(delegateLibrary, 6)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).isShared(delegate);
            } else {
                return delegateLibrary.isShared(receiver);
            }
        }

        /**
         * Ids 7 and 8: the store returned comes from whichever library handled the call.
         */
        @Override
        public Object initialStore(Object receiver) {
            if (isDelegated(delegateLibrary, 7)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).initialStore(delegate);
            } else {
                return delegateLibrary.initialStore(receiver);
            }
        }

        @Override
        public Object backingStore(Object receiver) {
            if (isDelegated(delegateLibrary, 8)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).backingStore(delegate);
            } else {
                return delegateLibrary.backingStore(receiver);
            }
        }

        /**
         * Id 9, with size passed unchanged to either branch.
         */
        @Override
        public Object makeShared(Object receiver, int size) {
            if (isDelegated(delegateLibrary, 9)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).makeShared(delegate, size);
            } else {
                return delegateLibrary.makeShared(receiver, size);
            }
        }

        /**
         * Id 10; both branches end in an explicit return because the message is void.
         */
        @Override
        public void shareElements(Object receiver, int start, int end) {
            if (isDelegated(delegateLibrary, 10)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).shareElements(delegate, start, end);
                return;
            } else {
                delegateLibrary.shareElements(receiver, start, end);
                return;
            }
        }

        /**
         * Id 11. The delegate's library receives the delegate as receiver for toString as well.
         */
        @Override
        public String toString(Object receiver) {
            if (isDelegated(delegateLibrary, 11)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).toString(delegate);
            } else {
                return delegateLibrary.toString(receiver);
            }
        }

        /**
         * Id 12; index and value are forwarded as given in both branches.
         */
        @Override
        public void write(Object receiver, int index, Object value) {
            if (isDelegated(delegateLibrary, 12)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).write(delegate, index, value);
                return;
            } else {
                delegateLibrary.write(receiver, index, value);
                return;
            }
        }

        /**
         * Ids 13 and 14 forward capacity and expand, with expand's capacity argument unchanged.
         */
        @Override
        public int capacity(Object receiver) {
            if (isDelegated(delegateLibrary, 13)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).capacity(delegate);
            } else {
                return delegateLibrary.capacity(receiver);
            }
        }

        @Override
        public Object expand(Object receiver, int capacity) {
            if (isDelegated(delegateLibrary, 14)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).expand(delegate, capacity);
            } else {
                return delegateLibrary.expand(receiver, capacity);
            }
        }

        /**
         * Ids 15 and 16: start and end keep their meaning, but they refer to the delegate's store
         * when delegated.
         */
        @Override
        public Object extractRange(Object receiver, int start, int end) {
            if (isDelegated(delegateLibrary, 15)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).extractRange(delegate, start, end);
            } else {
                return delegateLibrary.extractRange(receiver, start, end);
            }
        }

        @Override
        public Object extractRangeAndUnshare(Object receiver, int start, int end) {
            if (isDelegated(delegateLibrary, 16)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).extractRangeAndUnshare(delegate, start, end);
            } else {
                return delegateLibrary.extractRangeAndUnshare(receiver, start, end);
            }
        }

        /**
         * Id 17 returns the Object[] produced by whichever library handles it.
         */
        @Override
        public Object[] boxedCopyOfRange(Object receiver, int start, int length) {
            if (isDelegated(delegateLibrary, 17)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).boxedCopyOfRange(delegate, start, length);
            } else {
                return delegateLibrary.boxedCopyOfRange(receiver, start, length);
            }
        }

        /**
         * Id 18. Only the source receiver is swapped for the delegate; dest is passed unchanged
         * even when delegated.
         */
        @Override
        public void copyContents(Object receiver, int srcStart, Object dest, int destStart, int length) {
            if (isDelegated(delegateLibrary, 18)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).copyContents(delegate, srcStart, dest, destStart, length);
                return;
            } else {
                delegateLibrary.copyContents(receiver, srcStart, dest, destStart, length);
                return;
            }
        }

        /**
         * Ids 19 and 20, void, with start, length and (for fill) value forwarded as given.
         */
        @Override
        public void clear(Object receiver, int start, int length) {
            if (isDelegated(delegateLibrary, 19)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).clear(delegate, start, length);
                return;
            } else {
                delegateLibrary.clear(receiver, start, length);
                return;
            }
        }

        @Override
        public void fill(Object receiver, int start, int length, Object value) {
            if (isDelegated(delegateLibrary, 20)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).fill(delegate, start, length, value);
                return;
            } else {
                delegateLibrary.fill(receiver, start, length, value);
                return;
            }
        }

        /**
         * Ids 21 to 23 forward length, size or start and length unchanged.
         */
        @Override
        public Object toJavaArrayCopy(Object receiver, int length) {
            if (isDelegated(delegateLibrary, 21)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).toJavaArrayCopy(delegate, length);
            } else {
                return delegateLibrary.toJavaArrayCopy(receiver, length);
            }
        }

        @Override
        public void sort(Object receiver, int size) {
            if (isDelegated(delegateLibrary, 22)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).sort(delegate, size);
                return;
            } else {
                delegateLibrary.sort(receiver, size);
                return;
            }
        }

        @Override
        public Iterable<Object> getIterable(Object receiver, int start, int length) {
            if (isDelegated(delegateLibrary, 23)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).getIterable(delegate, start, length);
            } else {
                return delegateLibrary.getIterable(receiver, start, length);
            }
        }

        /**
         * Ids 24 to 26 return the allocator from the library that handled the call.
         */
        @Override
        public ArrayAllocator generalizeForValue(Object receiver, Object newValue) {
            if (isDelegated(delegateLibrary, 24)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).generalizeForValue(delegate, newValue);
            } else {
                return delegateLibrary.generalizeForValue(receiver, newValue);
            }
        }

        @Override
        public ArrayAllocator generalizeForStore(Object receiver, Object newStore) {
            if (isDelegated(delegateLibrary, 25)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).generalizeForStore(delegate, newStore);
            } else {
                return delegateLibrary.generalizeForStore(receiver, newStore);
            }
        }

        @Override
        public ArrayAllocator generalizeForSharing(Object receiver) {
            if (isDelegated(delegateLibrary, 26)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).generalizeForSharing(delegate);
            } else {
                return delegateLibrary.generalizeForSharing(receiver);
            }
        }

        /**
         * Ids 27 to 29 keep the newValue or newStore argument and the length; only the receiver
         * may change.
         */
        @Override
        public Object allocateForNewValue(Object receiver, Object newValue, int length) {
            if (isDelegated(delegateLibrary, 27)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).allocateForNewValue(delegate, newValue, length);
            } else {
                return delegateLibrary.allocateForNewValue(receiver, newValue, length);
            }
        }

        @Override
        public Object allocateForNewStore(Object receiver, Object newStore, int length) {
            if (isDelegated(delegateLibrary, 28)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).allocateForNewStore(delegate, newStore, length);
            } else {
                return delegateLibrary.allocateForNewStore(receiver, newStore, length);
            }
        }

        @Override
        public Object unsharedAllocateForNewStore(Object receiver, Object newStore, int length) {
            if (isDelegated(delegateLibrary, 29)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).unsharedAllocateForNewStore(delegate, newStore, length);
            } else {
                return delegateLibrary.unsharedAllocateForNewStore(receiver, newStore, length);
            }
        }

        /**
         * Ids 30 and 31 take only the receiver, which may be swapped for the delegate.
         */
        @Override
        public ArrayAllocator allocator(Object receiver) {
            if (isDelegated(delegateLibrary, 30)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).allocator(delegate);
            } else {
                return delegateLibrary.allocator(receiver);
            }
        }

        @Override
        public ArrayAllocator unsharedAllocator(Object receiver) {
            if (isDelegated(delegateLibrary, 31)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).unsharedAllocator(delegate);
            } else {
                return delegateLibrary.unsharedAllocator(receiver);
            }
        }

        /**
         * Id 32, the last delegated check.
         */
        @Override
        public boolean isDefaultValue(Object receiver, Object value) {
            if (isDelegated(delegateLibrary, 32)) {
                Object delegate = readDelegate(delegateLibrary, receiver);
                return ((ArrayStoreLibrary) getDelegateLibrary(delegateLibrary, delegate)).isDefaultValue(delegate, value);
            } else {
                return delegateLibrary.isDefaultValue(receiver, value);
            }
        }

        /**
         * Acceptance is always decided by the wrapped library, even for messages that are
         * delegated.
         */
        @Override
        public boolean accepts(Object receiver) {
            return delegateLibrary.accepts(receiver);
        }

        /**
         * Adoptability also follows the wrapped library, so an unadoptable library stays
         * unadoptable when wrapped.
         */
        @Override
        public boolean isAdoptable() {
            return delegateLibrary.isAdoptable();
        }

    }

    /**
     * Installed as the head's library once the cache limit is hit. Each call resolves an uncached
     * library for the receiver while marking its parent as the encapsulating node.
     */
    @GeneratedBy(ArrayStoreLibrary.class)
    private static final class CachedToUncachedDispatch extends ArrayStoreLibrary {

        /**
         * No state: everything needed per call comes from INSTANCE and the parent node.
         */
        CachedToUncachedDispatch() {
        }

        /**
         * Every method here has the same shape; read is described as the model for the rest.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object read(Object receiver, int index) {
            // Runs only with assertions enabled. The node must be adopted, because getParent()
            // below would otherwise return null and no call site would be recorded.
            assert ArrayStoreLibraryGen.assertAdopted(this);
            // The encapsulating node reference for the current thread.
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            // set returns the previous node, which is restored later; the parent here is the
            // dispatch head that adopted this node.
            Node prev = encapsulating.set(getParent());
            try {
                // A fresh uncached library lookup per call, so any receiver is handled without
                // growing the cache.
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).read(receiver, index);
            } finally {
                // Restored in finally so that the previous encapsulating node comes back even when
                // the uncached call throws.
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean acceptsValue(Object receiver, Object value) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).acceptsValue(receiver, value);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean acceptsAllValues(Object receiver, Object otherStore) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).acceptsAllValues(receiver, otherStore);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isMutable(Object receiver) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).isMutable(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isNative(Object receiver) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).isNative(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isPrimitive(Object receiver) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).isPrimitive(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isShared(Object receiver) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).isShared(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object initialStore(Object receiver) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).initialStore(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object backingStore(Object receiver) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).backingStore(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object makeShared(Object receiver, int size) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).makeShared(receiver, size);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Void messages run the uncached call inside the same try and return nothing; the finally
         * restore still applies.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public void shareElements(Object receiver, int start, int end) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).shareElements(receiver, start, end);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public String toString(Object receiver) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).toString(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void write(Object receiver, int index, Object value) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).write(receiver, index, value);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public int capacity(Object receiver) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).capacity(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object expand(Object receiver, int capacity) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).expand(receiver, capacity);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object extractRange(Object receiver, int start, int end) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).extractRange(receiver, start, end);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object extractRangeAndUnshare(Object receiver, int start, int end) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).extractRangeAndUnshare(receiver, start, end);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object[] boxedCopyOfRange(Object receiver, int start, int length) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).boxedCopyOfRange(receiver, start, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void copyContents(Object receiver, int srcStart, Object dest, int destStart, int length) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).copyContents(receiver, srcStart, dest, destStart, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void clear(Object receiver, int start, int length) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).clear(receiver, start, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void fill(Object receiver, int start, int length, Object value) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).fill(receiver, start, length, value);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object toJavaArrayCopy(Object receiver, int length) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).toJavaArrayCopy(receiver, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void sort(Object receiver, int size) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).sort(receiver, size);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Iterable<Object> getIterable(Object receiver, int start, int length) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).getIterable(receiver, start, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public ArrayAllocator generalizeForValue(Object receiver, Object newValue) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).generalizeForValue(receiver, newValue);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public ArrayAllocator generalizeForStore(Object receiver, Object newStore) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).generalizeForStore(receiver, newStore);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public ArrayAllocator generalizeForSharing(Object receiver) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).generalizeForSharing(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object allocateForNewValue(Object receiver, Object newValue, int length) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).allocateForNewValue(receiver, newValue, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object allocateForNewStore(Object receiver, Object newStore, int length) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).allocateForNewStore(receiver, newStore, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object unsharedAllocateForNewStore(Object receiver, Object newStore, int length) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).unsharedAllocateForNewStore(receiver, newStore, length);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public ArrayAllocator allocator(Object receiver) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).allocator(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public ArrayAllocator unsharedAllocator(Object receiver) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).unsharedAllocator(receiver);
            } finally {
                encapsulating.set(prev);
            }
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isDefaultValue(Object receiver, Object value) {
            assert ArrayStoreLibraryGen.assertAdopted(this);
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(getParent());
            try {
                return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).isDefaultValue(receiver, value);
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Accepts every receiver, so once installed in the head the chain walk always stops here
         * and specialize is never reached again.
         */
        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

    }

    /**
     * Unadoptable and replace-denied; it holds no per-receiver state, so one instance can serve
     * any caller.
     */
    @DenyReplace
    @GeneratedBy(ArrayStoreLibrary.class)
    private static final class UncachedDispatch extends ArrayStoreLibrary implements UnadoptableNode {

        /**
         * No fields; every call goes through INSTANCE.
         */
        UncachedDispatch() {
        }

        /**
         * Each method looks up an uncached library for the given receiver on every call, behind a
         * TruffleBoundary.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object read(Object receiver, int index) {
            // Unlike CachedToUncachedDispatch, no encapsulating node is set; the call runs with
            // whatever encapsulating node the caller has.
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).read(receiver, index);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean acceptsValue(Object receiver, Object value) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).acceptsValue(receiver, value);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean acceptsAllValues(Object receiver, Object otherStore) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).acceptsAllValues(receiver, otherStore);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isMutable(Object receiver) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).isMutable(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isNative(Object receiver) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).isNative(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isPrimitive(Object receiver) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).isPrimitive(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isShared(Object receiver) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).isShared(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object initialStore(Object receiver) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).initialStore(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object backingStore(Object receiver) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).backingStore(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object makeShared(Object receiver, int size) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).makeShared(receiver, size);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void shareElements(Object receiver, int start, int end) {
            ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).shareElements(receiver, start, end);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public String toString(Object receiver) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).toString(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void write(Object receiver, int index, Object value) {
            ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).write(receiver, index, value);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public int capacity(Object receiver) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).capacity(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object expand(Object receiver, int capacity) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).expand(receiver, capacity);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object extractRange(Object receiver, int start, int end) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).extractRange(receiver, start, end);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object extractRangeAndUnshare(Object receiver, int start, int end) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).extractRangeAndUnshare(receiver, start, end);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object[] boxedCopyOfRange(Object receiver, int start, int length) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).boxedCopyOfRange(receiver, start, length);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void copyContents(Object receiver, int srcStart, Object dest, int destStart, int length) {
            ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).copyContents(receiver, srcStart, dest, destStart, length);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void clear(Object receiver, int start, int length) {
            ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).clear(receiver, start, length);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void fill(Object receiver, int start, int length, Object value) {
            ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).fill(receiver, start, length, value);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object toJavaArrayCopy(Object receiver, int length) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).toJavaArrayCopy(receiver, length);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public void sort(Object receiver, int size) {
            ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).sort(receiver, size);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Iterable<Object> getIterable(Object receiver, int start, int length) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).getIterable(receiver, start, length);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public ArrayAllocator generalizeForValue(Object receiver, Object newValue) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).generalizeForValue(receiver, newValue);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public ArrayAllocator generalizeForStore(Object receiver, Object newStore) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).generalizeForStore(receiver, newStore);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public ArrayAllocator generalizeForSharing(Object receiver) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).generalizeForSharing(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object allocateForNewValue(Object receiver, Object newValue, int length) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).allocateForNewValue(receiver, newValue, length);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object allocateForNewStore(Object receiver, Object newStore, int length) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).allocateForNewStore(receiver, newStore, length);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object unsharedAllocateForNewStore(Object receiver, Object newStore, int length) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).unsharedAllocateForNewStore(receiver, newStore, length);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public ArrayAllocator allocator(Object receiver) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).allocator(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public ArrayAllocator unsharedAllocator(Object receiver) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).unsharedAllocator(receiver);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean isDefaultValue(Object receiver, Object value) {
            return ArrayStoreLibraryGen.INSTANCE.getUncached(receiver).isDefaultValue(receiver, value);
        }

        /**
         * Accepts every receiver because the actual library is chosen per call.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean accepts(Object receiver) {
            return true;
        }

    }

    /**
     * Chain of cached libraries: each node holds one library and a next link. Each message walks
     * the chain for the first library that accepts the receiver; if none does, compiled code is
     * invalidated, specialize extends the chain, and the walk repeats.
     */
    @GeneratedBy(ArrayStoreLibrary.class)
    private abstract static class CachedDispatch extends ArrayStoreLibrary {

        /**
         * Null only in the head before its first specialization; afterwards it holds a cached
         * library or a CachedToUncachedDispatch.
         */
        @Node.Child ArrayStoreLibrary library;
        /**
         * Following nodes are CachedDispatchNext instances; null ends the chain.
         */
        @Node.Child CachedDispatch next;

        CachedDispatch(ArrayStoreLibrary library, CachedDispatch next) {
            this.library = library;
            this.next = next;
        }

        /**
         * Read only through the head, from specialize; CachedDispatchNext throws if asked.
         */
        abstract int getLimit();

        /**
         * The outer loop retries after each specialization. ExplodeLoop lets partial evaluation
         * unroll the walk over the current chain, whose length is fixed in compiled code.
         */
        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object read(Object receiver, int index) {
            // Each pass starts again from this head, because specialize may have replaced the
            // head's library or relinked next.
            while (true) {
                // The walk only reads library and next on the following nodes; their own methods
                // are not called, so specialize always runs on the head.
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    // A null library is skipped the same way as a non-accepting one; that case
                    // only occurs in an unspecialized head.
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        // Falling off the end of the chain leaves the inner loop and goes on to
                        // specialization.
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    // The first accepting library wins; later entries are not consulted.
                    return thisLibrary.read(receiver, index);
                } while (true);

                // The chain is about to change, so compiled code that assumed the old chain is
                // invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // After this returns, the outer loop walks again; the new entry, or a
                // CachedToUncachedDispatch that accepts everything, is then found.
                specialize(receiver);
            }
        }

        /**
         * Same walk as read, with value forwarded to the accepting library.
         */
        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public boolean acceptsValue(Object receiver, Object value) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.acceptsValue(receiver, value);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public boolean acceptsAllValues(Object receiver, Object otherStore) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.acceptsAllValues(receiver, otherStore);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        /**
         * Receiver-only predicates use the same walk; the result comes from the first accepting
         * library.
         */
        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public boolean isMutable(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.isMutable(receiver);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public boolean isNative(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.isNative(receiver);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public boolean isPrimitive(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.isPrimitive(receiver);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public boolean isShared(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.isShared(receiver);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        /**
         * initialStore and backingStore use the same walk-then-specialize loop.
         */
        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object initialStore(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.initialStore(receiver);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object backingStore(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.backingStore(receiver);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object makeShared(Object receiver, int size) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.makeShared(receiver, size);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        /**
         * For void messages the accepting library is called and then the method returns, leaving
         * the outer loop.
         */
        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public void shareElements(Object receiver, int start, int end) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    thisLibrary.shareElements(receiver, start, end);
                    // Without this return the do-while would loop again and call shareElements a
                    // second time.
                    return;
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        /**
         * toString(Object) goes through the same walk; if every library throws
         * AbstractMethodError, that error propagates to the caller.
         */
        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public String toString(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.toString(receiver);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        /**
         * Void like shareElements; the return after the call ends both loops.
         */
        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public void write(Object receiver, int index, Object value) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    thisLibrary.write(receiver, index, value);
                    return;
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        /**
         * The int result of the accepting library is returned directly.
         */
        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public int capacity(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.capacity(receiver);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object expand(Object receiver, int capacity) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.expand(receiver, capacity);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object extractRange(Object receiver, int start, int end) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.extractRange(receiver, start, end);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object extractRangeAndUnshare(Object receiver, int start, int end) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.extractRangeAndUnshare(receiver, start, end);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object[] boxedCopyOfRange(Object receiver, int start, int length) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.boxedCopyOfRange(receiver, start, length);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        /**
         * copyContents passes srcStart, dest, destStart and length to the accepting library; only
         * the receiver takes part in the accepts test.
         */
        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public void copyContents(Object receiver, int srcStart, Object dest, int destStart, int length) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    thisLibrary.copyContents(receiver, srcStart, dest, destStart, length);
                    return;
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public void clear(Object receiver, int start, int length) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    thisLibrary.clear(receiver, start, length);
                    return;
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public void fill(Object receiver, int start, int length, Object value) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    thisLibrary.fill(receiver, start, length, value);
                    return;
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object toJavaArrayCopy(Object receiver, int length) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.toJavaArrayCopy(receiver, length);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public void sort(Object receiver, int size) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    thisLibrary.sort(receiver, size);
                    return;
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        /**
         * getIterable, like every method here, repeats the same loop; a change to the walk has to
         * be made in each message's copy.
         */
        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Iterable<Object> getIterable(Object receiver, int start, int length) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.getIterable(receiver, start, length);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public ArrayAllocator generalizeForValue(Object receiver, Object newValue) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.generalizeForValue(receiver, newValue);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public ArrayAllocator generalizeForStore(Object receiver, Object newStore) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.generalizeForStore(receiver, newStore);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public ArrayAllocator generalizeForSharing(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.generalizeForSharing(receiver);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object allocateForNewValue(Object receiver, Object newValue, int length) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.allocateForNewValue(receiver, newValue, length);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object allocateForNewStore(Object receiver, Object newStore, int length) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.allocateForNewStore(receiver, newStore, length);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public Object unsharedAllocateForNewStore(Object receiver, Object newStore, int length) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.unsharedAllocateForNewStore(receiver, newStore, length);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public ArrayAllocator allocator(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.allocator(receiver);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public ArrayAllocator unsharedAllocator(Object receiver) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.unsharedAllocator(receiver);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        /**
         * Last message in the chain walk, with the same specialize fallback.
         */
        @SuppressWarnings("deprecation")
        @ExplodeLoop
        @Override
        public boolean isDefaultValue(Object receiver, Object value) {
            while (true) {
                CachedDispatch current = this;
                do {
                    ArrayStoreLibrary thisLibrary = current.library;
                    if (thisLibrary == null || !thisLibrary.accepts(receiver)) {
                        current = current.next;
                        if (current == null) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    return thisLibrary.isDefaultValue(receiver, value);
                } while (true);

                CompilerDirectives.transferToInterpreterAndInvalidate();
                specialize(receiver);
            }
        }

        /**
         * The head accepts any receiver; selection happens inside each message through the chain.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean accepts(Object receiver) {
            return true;
        }

        /**
         * Runs on the head under the tree lock. An empty head gets a library created for the
         * receiver; otherwise the chain is walked again, counting non-accepting entries. The head
         * switches to uncached once that count reaches the limit, and a new entry is linked in
         * below it otherwise.
         */
        private void specialize(Object receiver) {
            // getLock gives the lock used for changes to this node tree, so two threads
            // specializing the same site do not both add an entry.
            Lock lock = getLock();
            lock.lock();
            try {
                CachedDispatch current = this;
                ArrayStoreLibrary thisLibrary = current.library;
                // First specialization: the library is created and adopted without checking the
                // limit, so even a limit of 0 caches one receiver.
                if (thisLibrary == null) {
                    library = insert(INSTANCE.create(receiver));
                    return;
                }
                // Counts entries that do not accept the receiver; every entry is counted when none
                // accepts.
                int count = 0;
                CachedDispatch cachedDispatch;
                do {
                    ArrayStoreLibrary currentLibrary = current.library;
                    // This walk is repeated under the lock because another thread may already have
                    // added a matching entry since the failed walk.
                    if (currentLibrary == null || !currentLibrary.accepts(receiver)) {
                        count++;
                        cachedDispatch = current.next;
                        if (cachedDispatch == null) {
                            break;
                        } else {
                            current = cachedDispatch;
                            continue;
                        }
                    }
                    // An entry accepts, so some other thread specialized for an equivalent
                    // receiver and nothing needs to change.
                    return;
                } while (true);
                // Example with limit 3: after receivers X, Y and Z the chain holds three
                // libraries, so a fourth non-matching receiver counts 3, and 3 >= 3 switches to
                // uncached. With limit 0 the second receiver already gives count 1, which
                // switches.
                if (count >= getLimit()) {
                    // The head's library is replaced by a node that accepts everything and uses
                    // uncached libraries from then on.
                    library = insert(new CachedToUncachedDispatch());
                    // The older cached entries are dropped, because the new head library accepts
                    // every receiver before they could be reached.
                    next = null;
                    return;
                }
                // The new entry goes directly after the head, ahead of earlier ones. Trace: head
                // X, then Y gives X,Y, then Z gives X,Z,Y.
                next = insert(new CachedDispatchNext(INSTANCE.create(receiver), next));

            } finally {
                // Released in finally so that an exception from create or insert does not leave
                // the tree locked.
                lock.unlock();
            }
        }

    }

    /**
     * Head of the chain and the only node that keeps the limit.
     */
    @GeneratedBy(ArrayStoreLibrary.class)
    private static final class CachedDispatchFirst extends CachedDispatch {

        /**
         * Compared against the number of non-accepting entries in specialize.
         */
        private final int limit;

        /**
         * Created with null library and null next by createDispatchImpl; specialize fills both in
         * later.
         */
        CachedDispatchFirst(ArrayStoreLibrary library_, CachedDispatch next_, int limit) {
            super(library_, next_);
            this.limit = limit;
        }

        /**
         * Called only on the head from specialize.
         */
        @Override
        int getLimit() {
            return limit;
        }

    }

    /**
     * Non-head chain entry; it holds one cached library and the link to the next entry.
     */
    @GeneratedBy(ArrayStoreLibrary.class)
    private static final class CachedDispatchNext extends CachedDispatch {

        /**
         * The library is already created and the next link is the head's previous next.
         */
        CachedDispatchNext(ArrayStoreLibrary library_, CachedDispatch next_) {
            super(library_, next_);
        }

        /**
         * specialize always runs on the head, so this is never called on a following entry;
         * calling it anyway throws an internal error.
         */
        @Override
        int getLimit() {
            throw CompilerDirectives.shouldNotReachHere();
        }

    }

}
