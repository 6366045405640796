/*
 * Connects long[] arrays to ArrayStoreLibrary by registering an export whose library objects
 * forward every message to static helpers in LongArrayStore, after narrowing the untyped arguments
 * with instanceof tests. There are two forms. The uncached one retests every case on each call.
 * The cached node records in two int bit sets which cases it has met, so compiled code checks only
 * those. An unmet case leaves compiled code, invalidates it, sets its bit and calls the helper.
 * For store-typed arguments the cached node keeps short lists of per-store child libraries,
 * bounded by ArrayGuards.storageStrategyLimit(), and past that bound switches to uncached
 * libraries from then on.
 */
package org.renvitia.core.array.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.ArrayGuards;

/**
 * Holder for the two library factories and the registration done in its static initializer. The
 * private constructor means it is never instantiated.
 */
@GeneratedBy(LongArrayStore.class)
final class LongArrayStoreGen {
    /**
     * Read only inside the assertions in both accepts methods, so it matters only when assertions
     * are enabled.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies every nested ArrayStoreLibrary for other stores. The uncached paths take uncached
     * instances from it. The cached node takes created or dispatched ones when it builds a cache
     * entry.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY = LibraryFactory.resolve(ArrayStoreLibrary.class);

    static {
        // Runs when this class is initialized. It ties the export to LongArrayStore, so
        // ArrayStoreLibrary lookups for long[] receivers can only find this implementation once
        // this class has been loaded.
        LibraryExport.register(LongArrayStore.class, new ArrayStoreLibraryExports());
    }

    private LongArrayStoreGen() {
    }

    /**
     * Binds ArrayStoreLibrary to receivers of class long[] and hands out either implementation.
     * Both factory methods only assert the receiver type and never read the array. So the instance
     * they return is not tied to one particular long[].
     */
    @GeneratedBy(LongArrayStore.class)
    private static final class ArrayStoreLibraryExports extends LibraryExport<ArrayStoreLibrary> {

        private ArrayStoreLibraryExports() {
            super(ArrayStoreLibrary.class, long[].class, true, false, 0);
        }

        @Override
        protected ArrayStoreLibrary createUncached(Object receiver) {
            assert receiver instanceof long[];
            ArrayStoreLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * Each call builds a fresh Cached node with both state words at zero. Its caches therefore
         * start empty and are never shared between call sites.
         */
        @Override
        protected ArrayStoreLibrary createCached(Object receiver) {
            assert receiver instanceof long[];
            return new Cached();
        }

        /**
         * Form used where no per-site specialization is kept. Every message retests the argument
         * types in a fixed order, and nested libraries come from getUncached. Each method is a
         * TruffleBoundary, so compiled callers call it instead of inlining its dispatch.
         * UnadoptableNode and DenyReplace keep the instance from being adopted into or replaced
         * within a node tree.
         */
        @GeneratedBy(LongArrayStore.class)
        @DenyReplace
        private static final class Uncached extends ArrayStoreLibrary implements UnadoptableNode {
            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                // Only long[] receivers are accepted. The assertion additionally checks that such
                // a receiver does not also answer a dynamic dispatch request, which this export
                // does not expect.
                assert !(receiver_ instanceof long[]) || LongArrayStoreGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof long[];
            }

            @TruffleBoundary
            @Override
            public boolean acceptsAllValues(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                long[] receiver = (long[]) receiver_;
                // Cases are tried in the listed order, so the first matching type wins. A value
                // matching none of the five types, null included, reaches acceptsOtherValues, so
                // this message never raises UnsupportedSpecializationException itself.
                if (value instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore valueCasted_ = (ZeroLengthArrayStore) value;
                    return LongArrayStore.AcceptsAllValues.acceptsZeroValues(receiver, valueCasted_);
                }
                if (value instanceof int[]) {
                    int[] valueCasted_ = (int[]) value;
                    return LongArrayStore.AcceptsAllValues.acceptsIntValues(receiver, valueCasted_);
                }
                if (value instanceof long[]) {
                    long[] valueCasted_ = (long[]) value;
                    return LongArrayStore.AcceptsAllValues.acceptsLongValues(receiver, valueCasted_);
                }
                if (value instanceof DelegatedArrayStorage) {
                    DelegatedArrayStorage valueCasted_ = (DelegatedArrayStorage) value;
                    return LongArrayStore.AcceptsAllValues.acceptsDelegateValues(receiver, valueCasted_);
                }
                if (value instanceof SharedArrayStorage) {
                    SharedArrayStorage valueCasted_ = (SharedArrayStorage) value;
                    // The shared case needs a library for further stores. The argument-free
                    // getUncached returns a dispatching one that adapts to whatever receiver it is
                    // later called with.
                    return LongArrayStore.AcceptsAllValues.acceptsSharedValues(receiver, valueCasted_, LongArrayStoreGen.ARRAY_STORE_LIBRARY.getUncached());
                }
                {
                    return LongArrayStore.AcceptsAllValues.acceptsOtherValues(receiver, value);
                }
            }

            @TruffleBoundary
            @Override
            public void write(Object receiver_, int index, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                long[] receiver = (long[]) receiver_;
                // Only a boxed Integer or Long has a case. An Integer goes to the int overload
                // instead of being widened here. Any other value, a Double included, ends in
                // UnsupportedSpecializationException rather than a conversion.
                if (value instanceof Integer) {
                    int valueCasted_ = (int) (java.lang.Integer) value;
                    LongArrayStore.Write.write(receiver, index, valueCasted_);
                    return;
                }
                if (value instanceof Long) {
                    long valueCasted_1 = (long) (java.lang.Long) value;
                    LongArrayStore.Write.write(receiver, index, valueCasted_1);
                    return;
                }
                throw unsupportedWrite(this, receiver_, index, value);
            }

            @TruffleBoundary
            @Override
            public void copyContents(Object receiver_, int srcStart, Object destination, int destStart, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                long[] receiver = (long[]) receiver_;
                // A long[] destination takes the direct helper. Any other destination uses the
                // generic helper, but only when isLongStore(destination) is false, with an
                // uncached loop profile and a library obtained for that exact destination. A
                // destination that is not a long[] yet satisfies isLongStore matches neither case
                // and reaches the exception.
                if (destination instanceof long[]) {
                    long[] destinationCasted_ = (long[]) destination;
                    LongArrayStore.CopyContents.copyContents(receiver, srcStart, destinationCasted_, destStart, length);
                    return;
                }
                if (!LongArrayStore.CopyContents.isLongStore(destination)) {
                    LongArrayStore.CopyContents.copyContents(receiver, srcStart, destination, destStart, length, LoopConditionProfile.getUncached(), LongArrayStoreGen.ARRAY_STORE_LIBRARY.getUncached(destination));
                    return;
                }
                throw unsupportedCopyContents(this, receiver_, srcStart, destination, destStart, length);
            }

            @TruffleBoundary
            @Override
            public void fill(Object receiver_, int start, int length, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                long[] receiver = (long[]) receiver_;
                // Same two cases as write. A Long goes to Fill.write while an Integer goes to
                // Fill.fill, so the two types take different helper methods.
                if (value instanceof Integer) {
                    int valueCasted_ = (int) (java.lang.Integer) value;
                    LongArrayStore.Fill.fill(receiver, start, length, valueCasted_);
                    return;
                }
                if (value instanceof Long) {
                    long valueCasted_1 = (long) (java.lang.Long) value;
                    LongArrayStore.Fill.write(receiver, start, length, valueCasted_1);
                    return;
                }
                throw unsupportedFill(this, receiver_, start, length, value);
            }

            @TruffleBoundary
            @Override
            public ArrayAllocator generalizeForValue(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                long[] receiver = (long[]) receiver_;
                // Integer, Long and Double use typed overloads, and every other value, null
                // included, reaches the Object overload. So this message has a case for any input.
                if (value instanceof Integer) {
                    int valueCasted_ = (int) (java.lang.Integer) value;
                    return LongArrayStore.GeneralizeForValue.generalize(receiver, valueCasted_);
                }
                if (value instanceof Long) {
                    long valueCasted_1 = (long) (java.lang.Long) value;
                    return LongArrayStore.GeneralizeForValue.generalize(receiver, valueCasted_1);
                }
                if (value instanceof Double) {
                    double valueCasted_2 = (double) (java.lang.Double) value;
                    return LongArrayStore.GeneralizeForValue.generalize(receiver, valueCasted_2);
                }
                {
                    return LongArrayStore.GeneralizeForValue.generalize(receiver, value);
                }
            }

            @TruffleBoundary
            @Override
            public ArrayAllocator generalizeForStore(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                long[] receiver = (long[]) receiver_;
                // The four plain Java array types come first. Any other store, null included,
                // reaches the last overload together with an uncached library obtained for that
                // particular value.
                if (value instanceof int[]) {
                    int[] valueCasted_ = (int[]) value;
                    return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_);
                }
                if (value instanceof long[]) {
                    long[] valueCasted_ = (long[]) value;
                    return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_);
                }
                if (value instanceof double[]) {
                    double[] valueCasted_ = (double[]) value;
                    return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_);
                }
                if (value instanceof Object[]) {
                    Object[] valueCasted_ = (Object[]) value;
                    return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_);
                }
                {
                    return LongArrayStore.GeneralizeForStore.generalize(receiver, value, LongArrayStoreGen.ARRAY_STORE_LIBRARY.getUncached(value));
                }
            }

            @TruffleBoundary
            @Override
            public Object allocateForNewValue(Object receiver_, Object value, int capacity) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                long[] receiver = (long[]) receiver_;
                // Same type split as generalizeForValue, with the requested capacity passed
                // through unchanged to every overload.
                if (value instanceof Integer) {
                    int valueCasted_ = (int) (java.lang.Integer) value;
                    return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, valueCasted_, capacity);
                }
                if (value instanceof Long) {
                    long valueCasted_1 = (long) (java.lang.Long) value;
                    return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, valueCasted_1, capacity);
                }
                if (value instanceof Double) {
                    double valueCasted_2 = (double) (java.lang.Double) value;
                    return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, valueCasted_2, capacity);
                }
                {
                    return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, value, capacity);
                }
            }

            @TruffleBoundary
            @Override
            public Object allocateForNewStore(Object receiver_, Object value, int capacity) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                long[] receiver = (long[]) receiver_;
                // Five concrete store types have their own overloads. The generic case also
                // requires ArrayGuards to reject the value both as a basic store and as a
                // zero-length store. A value that either guard accepts but that matched none of
                // the five types has no case and throws.
                if (value instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore valueCasted_ = (ZeroLengthArrayStore) value;
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_, capacity);
                }
                if (value instanceof int[]) {
                    int[] valueCasted_1 = (int[]) value;
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_1, capacity);
                }
                if (value instanceof long[]) {
                    long[] valueCasted_2 = (long[]) value;
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_2, capacity);
                }
                if (value instanceof double[]) {
                    double[] valueCasted_3 = (double[]) value;
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_3, capacity);
                }
                if (value instanceof Object[]) {
                    Object[] valueCasted_4 = (Object[]) value;
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_4, capacity);
                }
                if (!ArrayGuards.basicStore(value) && !ArrayGuards.zeroLengthStore(value)) {
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, value, capacity, LongArrayStoreGen.ARRAY_STORE_LIBRARY.getUncached(value));
                }
                throw unsupportedAllocateForNewStore(this, receiver_, value, capacity);
            }

            @TruffleBoundary
            @Override
            public boolean isDefaultValue(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                long[] receiver = (long[]) receiver_;
                // Only a boxed Long takes the primitive overload. An Integer, a Double or null all
                // go through the Object overload.
                if (value instanceof Long) {
                    long valueCasted_ = (long) (java.lang.Long) value;
                    return LongArrayStore.IsDefaultValue.isDefaultValue(receiver, valueCasted_);
                }
                {
                    return LongArrayStore.IsDefaultValue.isDefaultValue(receiver, value);
                }
            }

            /**
             * From here to sort, each message has a single case. It asserts the receiver, casts it
             * to long[] and forwards to the matching static method of LongArrayStore.
             */
            @TruffleBoundary
            @Override
            public Object read(Object receiver_, int index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.read((long[]) receiver_, index);
            }

            @TruffleBoundary
            @Override
            public boolean acceptsValue(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.acceptsValue((long[]) receiver_, value);
            }

            @TruffleBoundary
            @Override
            public boolean isMutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.isMutable((long[]) receiver_);
            }

            @TruffleBoundary
            @Override
            public boolean isPrimitive(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.isPrimitive((long[]) receiver_);
            }

            @TruffleBoundary
            @Override
            public String toString(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.toString((long[]) receiver_);
            }

            @TruffleBoundary
            @Override
            public int capacity(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.capacity((long[]) receiver_);
            }

            @TruffleBoundary
            @Override
            public Object expand(Object receiver_, int capacity) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.expand((long[]) receiver_, capacity);
            }

            @TruffleBoundary
            @Override
            public Object[] boxedCopyOfRange(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.boxedCopyOfRange((long[]) receiver_, start, length);
            }

            @TruffleBoundary
            @Override
            public void clear(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LongArrayStore.clear((long[]) receiver_, start, length);
            }

            @TruffleBoundary
            @Override
            public Object toJavaArrayCopy(Object receiver_, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.toJavaArrayCopy((long[]) receiver_, length);
            }

            @TruffleBoundary
            @Override
            public void sort(Object receiver_, int size) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LongArrayStore.sort((long[]) receiver_, size);
            }

            @TruffleBoundary
            @Override
            public Iterable<Object> getIterable(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.getIterable((long[]) receiver_, start, length);
            }

            @TruffleBoundary
            @Override
            public ArrayAllocator generalizeForSharing(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.generalizeForSharing((long[]) receiver_);
            }

            @TruffleBoundary
            @Override
            public ArrayAllocator allocator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return LongArrayStore.allocator((long[]) receiver_);
            }

            /**
             * Builds but does not throw the exception. The caller throws it. The null is the array
             * of supplied child nodes, of which this node has none, and the message arguments
             * follow in order so the report shows the values that matched no case.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException unsupportedWrite(Node node, Object receiver_, int index, Object value) {
                return new UnsupportedSpecializationException(node, null, receiver_, index, value);
            }

            /**
             * Same pattern for copyContents. All five arguments are recorded, so the report
             * includes the destination whose isLongStore result excluded the generic case.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException unsupportedCopyContents(Node node, Object receiver_, int srcStart, Object destination, int destStart, int length) {
                return new UnsupportedSpecializationException(node, null, receiver_, srcStart, destination, destStart, length);
            }

            @TruffleBoundary
            private static UnsupportedSpecializationException unsupportedFill(Node node, Object receiver_, int start, int length, Object value) {
                return new UnsupportedSpecializationException(node, null, receiver_, start, length, value);
            }

            /**
             * Reached only for a value that matched none of the five store types and was still
             * accepted by basicStore or zeroLengthStore.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException unsupportedAllocateForNewStore(Node node, Object receiver_, Object value, int capacity) {
                return new UnsupportedSpecializationException(node, null, receiver_, value, capacity);
            }
        }

        /**
         * Node form used inside a tree. Its state words start at zero, so the first call of every
         * message goes to that message's AndSpecialize method. Afterwards compiled code tests only
         * the bits already set. Nested libraries are inserted as children, which is why every
         * message asserts that this node has been adopted.
         */
        @GeneratedBy(LongArrayStore.class)
        private static final class Cached extends ArrayStoreLibrary {
            /**
             * These give volatile reads and compare-and-set on the three plain cache-head fields
             * below. Specialization uses them so that two threads adding an entry at the same
             * moment cannot silently drop one.
             */
            static final ReferenceField<CopyContentsCache1Data> COPY_CONTENTS_CACHE1_UPDATER = ReferenceField.create(MethodHandles.lookup(), "copyContentsCache1", CopyContentsCache1Data.class);
            static final ReferenceField<GeneralizeForStoreCache4Data> GENERALIZE_FOR_STORE_CACHE4_UPDATER = ReferenceField.create(MethodHandles.lookup(), "generalizeForStoreCache4", GeneralizeForStoreCache4Data.class);
            static final ReferenceField<AllocateForNewStoreCache5Data> ALLOCATE_FOR_NEW_STORE_CACHE5_UPDATER = ReferenceField.create(MethodHandles.lookup(), "allocateForNewStoreCache5", AllocateForNewStoreCache5Data.class);
            /**
             * Bit set of active cases: bits 0-5 acceptsAllValues, 6-7 write, 8-10 copyContents,
             * 11-12 fill, 13-16 generalizeForValue, 17-22 generalizeForStore, 23-26
             * allocateForNewValue and 27-31 the typed allocateForNewStore cases. Being
             * CompilationFinal it is a constant to compiled code, so every change happens after
             * transferToInterpreterAndInvalidate.
             */
            @CompilationFinal private int state0_;
            /**
             * Second bit set. Bit 0 is the cached list and bit 1 the uncached library of the
             * generic allocateForNewStore case. Bit 2 is the Long case and bit 3 the Object case
             * of isDefaultValue. All other bits stay zero.
             */
            @CompilationFinal private int state1_;
            /**
             * Dispatched library with a limit of one, made on the first SharedArrayStorage value
             * and reused for every later one.
             */
            @Child private ArrayStoreLibrary acceptsAllValuesSharedStores;
            /**
             * Head of a list of per-destination entries for the generic copyContents case, with
             * the newest entry first. It is set to null once the uncached case takes over.
             */
            @Child @UnsafeAccessedField private CopyContentsCache1Data copyContentsCache1;
            /**
             * Set only when copyContents switches to its uncached case. From then on this one
             * profile is shared by every destination kind.
             */
            @CompilationFinal private LoopConditionProfile copyContentsLoopProfile;
            /**
             * Head of the per-store list for the generic generalizeForStore case, newest entry
             * first.
             */
            @Child @UnsafeAccessedField private GeneralizeForStoreCache4Data generalizeForStoreCache4;
            /**
             * Head of the per-store list for the generic allocateForNewStore case, newest entry
             * first.
             */
            @Child @UnsafeAccessedField private AllocateForNewStoreCache5Data allocateForNewStoreCache5;

            protected Cached() {
            }

            /**
             * Same receiver test as the uncached form. It ignores the state bits, so adding cases
             * never changes which receivers this node accepts.
             */
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof long[]) || LongArrayStoreGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof long[];
            }

            /**
             * Lets the Object case run only for a value whose own typed case is unset, which sends
             * it back to specialization instead. For example, with only bit 5 set and an int[]
             * value, bit 1 is clear, so the guard returns false. The call then specializes and
             * sets bit 1, and later int[] values take the int[] case.
             */
            private boolean acceptsAllValuesFallbackGuard_(int state, long[] receiver, Object value) {
                if ((state & 0b1) == 0 && value instanceof ZeroLengthArrayStore) {
                    return false;
                }
                if ((state & 0b10) == 0 && value instanceof int[]) {
                    return false;
                }
                if ((state & 0b100) == 0 && value instanceof long[]) {
                    return false;
                }
                if ((state & 0b1000) == 0 && value instanceof DelegatedArrayStorage) {
                    return false;
                }
                if ((state & 0b10000) == 0 && value instanceof SharedArrayStorage) {
                    return false;
                }
                return true;
            }

            /**
             * Each case runs only when its bit is set and its type test passes. When none fits,
             * including a SharedArrayStorage met while the shared library field is still null,
             * control leaves compiled code. The specialize method then records the new case. Bit 5
             * is paired with the fallback guard so that none of the five typed values runs through
             * acceptsOtherValues.
             */
            @Override
            public boolean acceptsAllValues(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                long[] receiver = (long[]) receiver_;
                int state_0 = state0_;
                if ((state_0 & 0b111111) != 0 /* is-active acceptsAllValues(long[], ZeroLengthArrayStore) || acceptsAllValues(long[], int[]) || acceptsAllValues(long[], long[]) || acceptsAllValues(long[], DelegatedArrayStorage) || acceptsAllValues(long[], SharedArrayStorage, ArrayStoreLibrary) || acceptsAllValues(long[], Object) */) {
                    if ((state_0 & 0b1) != 0 /* is-active acceptsAllValues(long[], ZeroLengthArrayStore) */ && value instanceof ZeroLengthArrayStore) {
                        ZeroLengthArrayStore valueCasted_ = (ZeroLengthArrayStore) value;
                        return LongArrayStore.AcceptsAllValues.acceptsZeroValues(receiver, valueCasted_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active acceptsAllValues(long[], int[]) */ && value instanceof int[]) {
                        int[] valueCasted_1 = (int[]) value;
                        return LongArrayStore.AcceptsAllValues.acceptsIntValues(receiver, valueCasted_1);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active acceptsAllValues(long[], long[]) */ && value instanceof long[]) {
                        long[] valueCasted_2 = (long[]) value;
                        return LongArrayStore.AcceptsAllValues.acceptsLongValues(receiver, valueCasted_2);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active acceptsAllValues(long[], DelegatedArrayStorage) */ && value instanceof DelegatedArrayStorage) {
                        DelegatedArrayStorage valueCasted_3 = (DelegatedArrayStorage) value;
                        return LongArrayStore.AcceptsAllValues.acceptsDelegateValues(receiver, valueCasted_3);
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active acceptsAllValues(long[], SharedArrayStorage, ArrayStoreLibrary) */ && value instanceof SharedArrayStorage) {
                        SharedArrayStorage valueCasted_4 = (SharedArrayStorage) value;
                        ArrayStoreLibrary sharedStores__ = this.acceptsAllValuesSharedStores;
                        // The field is written before bit 4 is set. This null check still keeps a
                        // missing library from being passed on, and a null value falls through to
                        // respecialization.
                        if (sharedStores__ != null) {
                            return LongArrayStore.AcceptsAllValues.acceptsSharedValues(receiver, valueCasted_4, sharedStores__);
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active acceptsAllValues(long[], Object) */ && acceptsAllValuesFallbackGuard_(state_0, receiver, value)) {
                        {
                            return LongArrayStore.AcceptsAllValues.acceptsOtherValues(receiver, value);
                        }
                    }
                }
                // Reached when no active case fits. Compiled code built on the current bits is
                // discarded before they change, and the call continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return acceptsAllValuesAndSpecialize(receiver, value);
            }

            /**
             * Tests the types in the same order as the uncached form, sets the matching bit and
             * calls the helper. The bit is stored before the helper runs, so it stays set even if
             * the helper throws. Bits are only ever added here, never cleared.
             */
            private boolean acceptsAllValuesAndSpecialize(long[] receiver, Object value) {
                int state_0 = state0_;
                if (value instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore valueCasted_ = (ZeroLengthArrayStore) value;
                    state_0 = state_0 | 0b1 /* add-active acceptsAllValues(long[], ZeroLengthArrayStore) */;
                    state0_ = state_0;
                    return LongArrayStore.AcceptsAllValues.acceptsZeroValues(receiver, valueCasted_);
                }
                if (value instanceof int[]) {
                    int[] valueCasted_1 = (int[]) value;
                    state_0 = state_0 | 0b10 /* add-active acceptsAllValues(long[], int[]) */;
                    state0_ = state_0;
                    return LongArrayStore.AcceptsAllValues.acceptsIntValues(receiver, valueCasted_1);
                }
                if (value instanceof long[]) {
                    long[] valueCasted_2 = (long[]) value;
                    state_0 = state_0 | 0b100 /* add-active acceptsAllValues(long[], long[]) */;
                    state0_ = state_0;
                    return LongArrayStore.AcceptsAllValues.acceptsLongValues(receiver, valueCasted_2);
                }
                if (value instanceof DelegatedArrayStorage) {
                    DelegatedArrayStorage valueCasted_3 = (DelegatedArrayStorage) value;
                    state_0 = state_0 | 0b1000 /* add-active acceptsAllValues(long[], DelegatedArrayStorage) */;
                    state0_ = state_0;
                    return LongArrayStore.AcceptsAllValues.acceptsDelegateValues(receiver, valueCasted_3);
                }
                if (value instanceof SharedArrayStorage) {
                    SharedArrayStorage valueCasted_4 = (SharedArrayStorage) value;
                    // Inserting adopts the new library as a child of this node. requireNonNull
                    // makes an absent library fail here instead of being cached as null.
                    ArrayStoreLibrary sharedStores__ = this.insert(LongArrayStoreGen.ARRAY_STORE_LIBRARY.createDispatched(1));
                    Objects.requireNonNull(sharedStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence makes the library's own initializing stores visible before the
                    // field that publishes it, so another thread reading the field does not see a
                    // half-built child.
                    VarHandle.storeStoreFence();
                    this.acceptsAllValuesSharedStores = sharedStores__;
                    state_0 = state_0 | 0b10000 /* add-active acceptsAllValues(long[], SharedArrayStorage, ArrayStoreLibrary) */;
                    state0_ = state_0;
                    return LongArrayStore.AcceptsAllValues.acceptsSharedValues(receiver, valueCasted_4, sharedStores__);
                }
                {
                    // A value matching none of the five types turns on the fallback. For example,
                    // a double[] sets bit 5 (0b100000), and later double[] values pass the guard,
                    // which rejects only the five typed kinds whose bits are still clear.
                    state_0 = state_0 | 0b100000 /* add-active acceptsAllValues(long[], Object) */;
                    state0_ = state_0;
                    return LongArrayStore.AcceptsAllValues.acceptsOtherValues(receiver, value);
                }
            }

            /**
             * Bit 6 covers Integer and bit 7 covers Long. A value of any other type sets no bit in
             * writeAndSpecialize and throws, so every such call leaves compiled code again.
             */
            @Override
            public void write(Object receiver_, int index, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                long[] receiver = (long[]) receiver_;
                int state_0 = state0_;
                if ((state_0 & 0b11000000) != 0 /* is-active write(long[], int, int) || write(long[], int, long) */) {
                    if ((state_0 & 0b1000000) != 0 /* is-active write(long[], int, int) */ && value instanceof Integer) {
                        int valueCasted_ = (int) (java.lang.Integer) value;
                        LongArrayStore.Write.write(receiver, index, valueCasted_);
                        return;
                    }
                    if ((state_0 & 0b10000000) != 0 /* is-active write(long[], int, long) */ && value instanceof Long) {
                        long valueCasted_1 = (long) (java.lang.Long) value;
                        LongArrayStore.Write.write(receiver, index, valueCasted_1);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeAndSpecialize(receiver, index, value);
            }

            /**
             * Unlike acceptsAllValues there is no fallback case, so only Integer and Long ever add
             * a bit here.
             */
            private void writeAndSpecialize(long[] receiver, int index, Object value) {
                int state_0 = state0_;
                if (value instanceof Integer) {
                    int valueCasted_ = (int) (java.lang.Integer) value;
                    state_0 = state_0 | 0b1000000 /* add-active write(long[], int, int) */;
                    state0_ = state_0;
                    LongArrayStore.Write.write(receiver, index, valueCasted_);
                    return;
                }
                if (value instanceof Long) {
                    long valueCasted_1 = (long) (java.lang.Long) value;
                    state_0 = state_0 | 0b10000000 /* add-active write(long[], int, long) */;
                    state0_ = state_0;
                    LongArrayStore.Write.write(receiver, index, valueCasted_1);
                    return;
                }
                throw new UnsupportedSpecializationException(this, null, receiver, index, value);
            }

            /**
             * ExplodeLoop unrolls the walk over the cache list in compiled code, and the list is
             * kept no longer than storageStrategyLimit(). Bit 8 is the direct long[] case, bit 9
             * the list of per-destination libraries, and bit 10 the uncached library. The mask
             * 0b11000000000 tests bits 9 and 10 together.
             */
            @ExplodeLoop
            @Override
            public void copyContents(Object receiver_, int srcStart, Object destination, int destStart, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                long[] receiver = (long[]) receiver_;
                int state_0 = state0_;
                if ((state_0 & 0b11100000000) != 0 /* is-active copyContents(long[], int, long[], int, int) || copyContents(long[], int, Object, int, int, LoopConditionProfile) */) {
                    if ((state_0 & 0b100000000) != 0 /* is-active copyContents(long[], int, long[], int, int) */ && destination instanceof long[]) {
                        long[] destinationCasted_ = (long[]) destination;
                        LongArrayStore.CopyContents.copyContents(receiver, srcStart, destinationCasted_, destStart, length);
                        return;
                    }
                    if ((state_0 & 0b11000000000) != 0 /* is-active copyContents(long[], int, Object, int, int, LoopConditionProfile) */) {
                        if ((state_0 & 0b1000000000) != 0 /* is-active copyContents(long[], int, Object, int, int, LoopConditionProfile) */) {
                            CopyContentsCache1Data s2_ = this.copyContentsCache1;
                            while (s2_ != null) {
                                // The first entry whose library accepts the destination is used.
                                // The isLongStore test is repeated for each entry because it is a
                                // guard of the case and not only a condition for creating it.
                                if ((s2_.destStores_.accepts(destination)) && !LongArrayStore.CopyContents.isLongStore(destination)) {
                                    LongArrayStore.CopyContents.copyContents(receiver, srcStart, destination, destStart, length, s2_.loopProfile_, s2_.destStores_);
                                    return;
                                }
                                s2_ = s2_.next_;
                            }
                        }
                        if ((state_0 & 0b10000000000) != 0 /* is-active copyContents(long[], int, Object, int, int, LoopConditionProfile) */) {
                            // The profile field is written before bit 10 is set. A null here falls
                            // through to respecialization instead of passing null to the helper.
                            LoopConditionProfile loopProfile__ = this.copyContentsLoopProfile;
                            if (loopProfile__ != null) {
                                if (!LongArrayStore.CopyContents.isLongStore(destination)) {
                                    copyContentsBoundary2(state_0, receiver, srcStart, destination, destStart, length, loopProfile__);
                                    return;
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyContentsAndSpecialize(receiver, srcStart, destination, destStart, length);
            }

            /**
             * Kept out of compiled code because it fetches an uncached library on every call. The
             * encapsulating node is set to this node for the duration and restored in finally.
             * Code reached through the uncached library can then find a node even though that
             * library is not in the tree, and an exception leaves the reference as it was.
             */
            @TruffleBoundary
            private void copyContentsBoundary2(int state_0, long[] receiver, int srcStart, Object destination, int destStart, int length, LoopConditionProfile loopProfile__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    ArrayStoreLibrary destStores__ = LongArrayStoreGen.ARRAY_STORE_LIBRARY.getUncached(destination);
                    LongArrayStore.CopyContents.copyContents(receiver, srcStart, destination, destStart, length, loopProfile__, destStores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * A long[] destination only sets bit 8. Otherwise the cached list is tried first,
             * unless bit 10 is already set, and the uncached case is the last resort. The same
             * order as the fast path is kept, so the case chosen here is the one later calls will
             * take.
             */
            private void copyContentsAndSpecialize(long[] receiver, int srcStart, Object destination, int destStart, int length) {
                int state_0 = state0_;
                if (destination instanceof long[]) {
                    long[] destinationCasted_ = (long[]) destination;
                    state_0 = state_0 | 0b100000000 /* add-active copyContents(long[], int, long[], int, int) */;
                    state0_ = state_0;
                    LongArrayStore.CopyContents.copyContents(receiver, srcStart, destinationCasted_, destStart, length);
                    return;
                }
                if ((state_0 & 0b10000000000) == 0 /* is-not-active copyContents(long[], int, Object, int, int, LoopConditionProfile) */) {
                    while (true) {
                        int count2_ = 0;
                        // A volatile read, so that the head remembered below is the exact value
                        // the compare-and-set must still find.
                        CopyContentsCache1Data s2_ = COPY_CONTENTS_CACHE1_UPDATER.getVolatile(this);
                        CopyContentsCache1Data copyContentsCache1_original = s2_;
                        // count2_ ends as the number of entries that did not match. When the walk
                        // reaches the end it is the list length, which is compared with the limit.
                        while (s2_ != null) {
                            if ((s2_.destStores_.accepts(destination)) && !LongArrayStore.CopyContents.isLongStore(destination)) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                        if (s2_ == null) {
                            // A new entry is added only for a non-long destination and while the
                            // list is below the limit. For example, with a limit of 2, the first
                            // two destination kinds get entries, and a third finds count2_ at 2,
                            // adds nothing and falls through to the uncached switch.
                            if (!LongArrayStore.CopyContents.isLongStore(destination) && count2_ < (ArrayGuards.storageStrategyLimit())) {
                                // The new entry points to the old head, so it becomes the first
                                // one searched. Its loop profile and library are filled in before
                                // it is published.
                                s2_ = this.insert(new CopyContentsCache1Data(copyContentsCache1_original));
                                LoopConditionProfile loopProfile__ = LoopConditionProfile.create();
                                Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.loopProfile_ = loopProfile__;
                                // The library is created for this destination and inserted under
                                // the entry, not under this node, so it belongs to that entry.
                                ArrayStoreLibrary destStores__ = s2_.insert(LongArrayStoreGen.ARRAY_STORE_LIBRARY.create(destination));
                                Objects.requireNonNull(destStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.destStores_ = destStores__;
                                // If another thread replaced the head in the meantime, the entry
                                // is dropped and the whole search restarts from the fresh head. It
                                // may then find the entry the other thread added.
                                if (!COPY_CONTENTS_CACHE1_UPDATER.compareAndSet(this, copyContentsCache1_original, s2_)) {
                                    // Retry
                                    continue;
                                }
                                // Bit 9 is set only after the new entry has been published, so the
                                // fast path never sees the bit while the head is still the old
                                // list.
                                state_0 = state_0 | 0b1000000000 /* add-active copyContents(long[], int, Object, int, int, LoopConditionProfile) */;
                                state0_ = state_0;
                            }
                        }
                        // s2_ is still null when the destination is a long store or the limit was
                        // reached. Those cases break out of the loop to the code below.
                        if (s2_ != null) {
                            LongArrayStore.CopyContents.copyContents(receiver, srcStart, destination, destStart, length, s2_.loopProfile_, s2_.destStores_);
                            return;
                        }
                        break;
                    }
                }
                // Here the list is given up in favour of one profile and a fresh uncached library
                // per call. The encapsulating node is set around this, as in the boundary method.
                ArrayStoreLibrary destStores__ = null;
                LoopConditionProfile loopProfile__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (!(LongArrayStore.CopyContents.isLongStore(destination))) {
                        loopProfile__ = LoopConditionProfile.create();
                        Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.copyContentsLoopProfile = loopProfile__;
                        destStores__ = LongArrayStoreGen.ARRAY_STORE_LIBRARY.getUncached(destination);
                        // Dropping the list and clearing bit 9 make the uncached case the only
                        // generic one. Because the list branch runs only while bit 10 is clear, no
                        // entry is ever added again.
                        this.copyContentsCache1 = null;
                        // The mask 0xfffffdff clears bit 9 (0x200), and the OR sets bit 10
                        // (0x400). For example, a state of 0x300 becomes 0x500.
                        state_0 = (state_0 & 0xfffffdff /* remove-active copyContents(long[], int, Object, int, int, LoopConditionProfile) */) | 0b10000000000 /* add-active copyContents(long[], int, Object, int, int, LoopConditionProfile) */;
                        state0_ = state_0;
                        LongArrayStore.CopyContents.copyContents(receiver, srcStart, destination, destStart, length, loopProfile__, destStores__);
                        return;
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Reached only when the destination is not a long[] but isLongStore(destination)
                // is true, the one combination no copy case covers.
                throw new UnsupportedSpecializationException(this, null, receiver, srcStart, destination, destStart, length);
            }

            /**
             * Bit 11 (0x800) is the Integer case and bit 12 (0x1000) the Long case. As with write,
             * other value types always leave compiled code and end in an exception.
             */
            @Override
            public void fill(Object receiver_, int start, int length, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                long[] receiver = (long[]) receiver_;
                int state_0 = state0_;
                if ((state_0 & 0x1800) != 0 /* is-active fill(long[], int, int, int) || fill(long[], int, int, long) */) {
                    if ((state_0 & 0x800) != 0 /* is-active fill(long[], int, int, int) */ && value instanceof Integer) {
                        int valueCasted_ = (int) (java.lang.Integer) value;
                        LongArrayStore.Fill.fill(receiver, start, length, valueCasted_);
                        return;
                    }
                    if ((state_0 & 0x1000) != 0 /* is-active fill(long[], int, int, long) */ && value instanceof Long) {
                        long valueCasted_1 = (long) (java.lang.Long) value;
                        LongArrayStore.Fill.write(receiver, start, length, valueCasted_1);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                fillAndSpecialize(receiver, start, length, value);
            }

            private void fillAndSpecialize(long[] receiver, int start, int length, Object value) {
                int state_0 = state0_;
                if (value instanceof Integer) {
                    int valueCasted_ = (int) (java.lang.Integer) value;
                    state_0 = state_0 | 0x800 /* add-active fill(long[], int, int, int) */;
                    state0_ = state_0;
                    LongArrayStore.Fill.fill(receiver, start, length, valueCasted_);
                    return;
                }
                if (value instanceof Long) {
                    long valueCasted_1 = (long) (java.lang.Long) value;
                    state_0 = state_0 | 0x1000 /* add-active fill(long[], int, int, long) */;
                    state0_ = state_0;
                    LongArrayStore.Fill.write(receiver, start, length, valueCasted_1);
                    return;
                }
                throw new UnsupportedSpecializationException(this, null, receiver, start, length, value);
            }

            /**
             * Same role as the acceptsAllValues guard, over bits 13 to 15. For example, with only
             * bit 16 set, a Long value sees bit 14 clear, so the guard returns false and the value
             * goes on to specialize and set its own bit.
             */
            private boolean generalizeForValueFallbackGuard_(int state, long[] receiver, Object value) {
                if ((state & 0x2000) == 0 && value instanceof Integer) {
                    return false;
                }
                if ((state & 0x4000) == 0 && value instanceof Long) {
                    return false;
                }
                if ((state & 0x8000) == 0 && value instanceof Double) {
                    return false;
                }
                return true;
            }

            /**
             * Mask 0x1e000 covers bits 13-16. Because bit 16 is paired with the fallback guard,
             * every input eventually has a case, and nothing here throws an
             * UnsupportedSpecializationException.
             */
            @Override
            public ArrayAllocator generalizeForValue(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                long[] receiver = (long[]) receiver_;
                int state_0 = state0_;
                if ((state_0 & 0x1e000) != 0 /* is-active generalizeForValue(long[], int) || generalizeForValue(long[], long) || generalizeForValue(long[], double) || generalizeForValue(long[], Object) */) {
                    if ((state_0 & 0x2000) != 0 /* is-active generalizeForValue(long[], int) */ && value instanceof Integer) {
                        int valueCasted_ = (int) (java.lang.Integer) value;
                        return LongArrayStore.GeneralizeForValue.generalize(receiver, valueCasted_);
                    }
                    if ((state_0 & 0x4000) != 0 /* is-active generalizeForValue(long[], long) */ && value instanceof Long) {
                        long valueCasted_1 = (long) (java.lang.Long) value;
                        return LongArrayStore.GeneralizeForValue.generalize(receiver, valueCasted_1);
                    }
                    if ((state_0 & 0x8000) != 0 /* is-active generalizeForValue(long[], double) */ && value instanceof Double) {
                        double valueCasted_2 = (double) (java.lang.Double) value;
                        return LongArrayStore.GeneralizeForValue.generalize(receiver, valueCasted_2);
                    }
                    if ((state_0 & 0x10000) != 0 /* is-active generalizeForValue(long[], Object) */ && generalizeForValueFallbackGuard_(state_0, receiver, value)) {
                        {
                            return LongArrayStore.GeneralizeForValue.generalize(receiver, value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return generalizeForValueAndSpecialize(receiver, value);
            }

            /**
             * The typed tests come before the fallback, matching the uncached order. An Integer
             * sets 0x2000, a Long 0x4000, a Double 0x8000 and anything else 0x10000.
             */
            private ArrayAllocator generalizeForValueAndSpecialize(long[] receiver, Object value) {
                int state_0 = state0_;
                if (value instanceof Integer) {
                    int valueCasted_ = (int) (java.lang.Integer) value;
                    state_0 = state_0 | 0x2000 /* add-active generalizeForValue(long[], int) */;
                    state0_ = state_0;
                    return LongArrayStore.GeneralizeForValue.generalize(receiver, valueCasted_);
                }
                if (value instanceof Long) {
                    long valueCasted_1 = (long) (java.lang.Long) value;
                    state_0 = state_0 | 0x4000 /* add-active generalizeForValue(long[], long) */;
                    state0_ = state_0;
                    return LongArrayStore.GeneralizeForValue.generalize(receiver, valueCasted_1);
                }
                if (value instanceof Double) {
                    double valueCasted_2 = (double) (java.lang.Double) value;
                    state_0 = state_0 | 0x8000 /* add-active generalizeForValue(long[], double) */;
                    state0_ = state_0;
                    return LongArrayStore.GeneralizeForValue.generalize(receiver, valueCasted_2);
                }
                {
                    state_0 = state_0 | 0x10000 /* add-active generalizeForValue(long[], Object) */;
                    state0_ = state_0;
                    return LongArrayStore.GeneralizeForValue.generalize(receiver, value);
                }
            }

            /**
             * Mask 0x7e0000 covers bits 17-22. Bits 17 to 20 are the four plain array types, bit
             * 21 the list of per-store libraries and bit 22 the uncached library. A plain array
             * whose bit is clear can still match a list entry whose library accepts it.
             */
            @ExplodeLoop
            @Override
            public ArrayAllocator generalizeForStore(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                long[] receiver = (long[]) receiver_;
                int state_0 = state0_;
                if ((state_0 & 0x7e0000) != 0 /* is-active generalizeForStore(long[], int[]) || generalizeForStore(long[], long[]) || generalizeForStore(long[], double[]) || generalizeForStore(long[], Object[]) || generalizeForStore(long[], Object, ArrayStoreLibrary) */) {
                    if ((state_0 & 0x20000) != 0 /* is-active generalizeForStore(long[], int[]) */ && value instanceof int[]) {
                        int[] valueCasted_ = (int[]) value;
                        return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_);
                    }
                    if ((state_0 & 0x40000) != 0 /* is-active generalizeForStore(long[], long[]) */ && value instanceof long[]) {
                        long[] valueCasted_1 = (long[]) value;
                        return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_1);
                    }
                    if ((state_0 & 0x80000) != 0 /* is-active generalizeForStore(long[], double[]) */ && value instanceof double[]) {
                        double[] valueCasted_2 = (double[]) value;
                        return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_2);
                    }
                    if ((state_0 & 0x100000) != 0 /* is-active generalizeForStore(long[], Object[]) */ && value instanceof Object[]) {
                        Object[] valueCasted_3 = (Object[]) value;
                        return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_3);
                    }
                    if ((state_0 & 0x600000) != 0 /* is-active generalizeForStore(long[], Object, ArrayStoreLibrary) */) {
                        if ((state_0 & 0x200000) != 0 /* is-active generalizeForStore(long[], Object, ArrayStoreLibrary) */) {
                            GeneralizeForStoreCache4Data s4_ = this.generalizeForStoreCache4;
                            while (s4_ != null) {
                                // Unlike copyContents, the only guard of a list entry is that its
                                // library accepts the value.
                                if ((s4_.newStores_.accepts(value))) {
                                    return LongArrayStore.GeneralizeForStore.generalize(receiver, value, s4_.newStores_);
                                }
                                s4_ = s4_.next_;
                            }
                        }
                        // Once bit 22 is set, bit 21 has been cleared, so every value of the
                        // generic case goes to the boundary method.
                        if ((state_0 & 0x400000) != 0 /* is-active generalizeForStore(long[], Object, ArrayStoreLibrary) */) {
                            return generalizeForStoreBoundary5(state_0, receiver, value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return generalizeForStoreAndSpecialize(receiver, value);
            }

            /**
             * Fetches an uncached library for each value outside compiled code. It sets the
             * encapsulating node for the duration and restores it in finally, like the copy
             * boundary.
             */
            @TruffleBoundary
            private ArrayAllocator generalizeForStoreBoundary5(int state_0, long[] receiver, Object value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    ArrayStoreLibrary newStores__ = LongArrayStoreGen.ARRAY_STORE_LIBRARY.getUncached(value);
                    return LongArrayStore.GeneralizeForStore.generalize(receiver, value, newStores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * The four plain array types set their own bits. Any other value, null included, goes
             * to the list and then, if the list is full, to the uncached library, so this method
             * never throws.
             */
            private ArrayAllocator generalizeForStoreAndSpecialize(long[] receiver, Object value) {
                int state_0 = state0_;
                if (value instanceof int[]) {
                    int[] valueCasted_ = (int[]) value;
                    state_0 = state_0 | 0x20000 /* add-active generalizeForStore(long[], int[]) */;
                    state0_ = state_0;
                    return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_);
                }
                if (value instanceof long[]) {
                    long[] valueCasted_1 = (long[]) value;
                    state_0 = state_0 | 0x40000 /* add-active generalizeForStore(long[], long[]) */;
                    state0_ = state_0;
                    return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_1);
                }
                if (value instanceof double[]) {
                    double[] valueCasted_2 = (double[]) value;
                    state_0 = state_0 | 0x80000 /* add-active generalizeForStore(long[], double[]) */;
                    state0_ = state_0;
                    return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_2);
                }
                if (value instanceof Object[]) {
                    Object[] valueCasted_3 = (Object[]) value;
                    state_0 = state_0 | 0x100000 /* add-active generalizeForStore(long[], Object[]) */;
                    state0_ = state_0;
                    return LongArrayStore.GeneralizeForStore.generalize(receiver, valueCasted_3);
                }
                // The list is searched only until bit 22 is set. After that, the switch below runs
                // on every specialization of the generic case.
                if ((state_0 & 0x400000) == 0 /* is-not-active generalizeForStore(long[], Object, ArrayStoreLibrary) */) {
                    while (true) {
                        int count4_ = 0;
                        GeneralizeForStoreCache4Data s4_ = GENERALIZE_FOR_STORE_CACHE4_UPDATER.getVolatile(this);
                        GeneralizeForStoreCache4Data generalizeForStoreCache4_original = s4_;
                        while (s4_ != null) {
                            if ((s4_.newStores_.accepts(value))) {
                                break;
                            }
                            s4_ = s4_.next_;
                            count4_++;
                        }
                        if (s4_ == null) {
                            // No store guard is needed here, because the plain array types have
                            // already returned above. The limit is the only bound on the list.
                            if (count4_ < (ArrayGuards.storageStrategyLimit())) {
                                s4_ = this.insert(new GeneralizeForStoreCache4Data(generalizeForStoreCache4_original));
                                ArrayStoreLibrary newStores__ = s4_.insert(LongArrayStoreGen.ARRAY_STORE_LIBRARY.create(value));
                                Objects.requireNonNull(newStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s4_.newStores_ = newStores__;
                                // On a lost compare-and-set the entry is dropped and the search
                                // restarts from the fresh head.
                                if (!GENERALIZE_FOR_STORE_CACHE4_UPDATER.compareAndSet(this, generalizeForStoreCache4_original, s4_)) {
                                    // Retry
                                    continue;
                                }
                                state_0 = state_0 | 0x200000 /* add-active generalizeForStore(long[], Object, ArrayStoreLibrary) */;
                                state0_ = state_0;
                            }
                        }
                        if (s4_ != null) {
                            return LongArrayStore.GeneralizeForStore.generalize(receiver, value, s4_.newStores_);
                        }
                        break;
                    }
                }
                ArrayStoreLibrary newStores__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    newStores__ = LongArrayStoreGen.ARRAY_STORE_LIBRARY.getUncached(value);
                    this.generalizeForStoreCache4 = null;
                    // The mask 0xffdfffff clears bit 21 (0x200000), and the OR sets bit 22
                    // (0x400000). For example, a state of 0x200000 becomes 0x400000.
                    state_0 = (state_0 & 0xffdfffff /* remove-active generalizeForStore(long[], Object, ArrayStoreLibrary) */) | 0x400000 /* add-active generalizeForStore(long[], Object, ArrayStoreLibrary) */;
                    state0_ = state_0;
                    return LongArrayStore.GeneralizeForStore.generalize(receiver, value, newStores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same guard pattern over bits 23 to 25. The unused receiver and capacity parameters
             * only mirror the message signature.
             */
            private boolean allocateForNewValueFallbackGuard_(int state, long[] receiver, Object value, int capacity) {
                if ((state & 0x800000) == 0 && value instanceof Integer) {
                    return false;
                }
                if ((state & 0x1000000) == 0 && value instanceof Long) {
                    return false;
                }
                if ((state & 0x2000000) == 0 && value instanceof Double) {
                    return false;
                }
                return true;
            }

            /**
             * Mask 0x7800000 covers bits 23-26, with bit 26 for the Object case. As with
             * generalizeForValue, every value reaches some case.
             */
            @Override
            public Object allocateForNewValue(Object receiver_, Object value, int capacity) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                long[] receiver = (long[]) receiver_;
                int state_0 = state0_;
                if ((state_0 & 0x7800000) != 0 /* is-active allocateForNewValue(long[], int, int) || allocateForNewValue(long[], long, int) || allocateForNewValue(long[], double, int) || allocateForNewValue(long[], Object, int) */) {
                    if ((state_0 & 0x800000) != 0 /* is-active allocateForNewValue(long[], int, int) */ && value instanceof Integer) {
                        int valueCasted_ = (int) (java.lang.Integer) value;
                        return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, valueCasted_, capacity);
                    }
                    if ((state_0 & 0x1000000) != 0 /* is-active allocateForNewValue(long[], long, int) */ && value instanceof Long) {
                        long valueCasted_1 = (long) (java.lang.Long) value;
                        return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, valueCasted_1, capacity);
                    }
                    if ((state_0 & 0x2000000) != 0 /* is-active allocateForNewValue(long[], double, int) */ && value instanceof Double) {
                        double valueCasted_2 = (double) (java.lang.Double) value;
                        return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, valueCasted_2, capacity);
                    }
                    if ((state_0 & 0x4000000) != 0 /* is-active allocateForNewValue(long[], Object, int) */ && allocateForNewValueFallbackGuard_(state_0, receiver, value, capacity)) {
                        {
                            return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, value, capacity);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return allocateForNewValueAndSpecialize(receiver, value, capacity);
            }

            /**
             * An Integer sets 0x800000, a Long 0x1000000, a Double 0x2000000 and anything else
             * 0x4000000, and the capacity is passed unchanged.
             */
            private Object allocateForNewValueAndSpecialize(long[] receiver, Object value, int capacity) {
                int state_0 = state0_;
                if (value instanceof Integer) {
                    int valueCasted_ = (int) (java.lang.Integer) value;
                    state_0 = state_0 | 0x800000 /* add-active allocateForNewValue(long[], int, int) */;
                    state0_ = state_0;
                    return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, valueCasted_, capacity);
                }
                if (value instanceof Long) {
                    long valueCasted_1 = (long) (java.lang.Long) value;
                    state_0 = state_0 | 0x1000000 /* add-active allocateForNewValue(long[], long, int) */;
                    state0_ = state_0;
                    return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, valueCasted_1, capacity);
                }
                if (value instanceof Double) {
                    double valueCasted_2 = (double) (java.lang.Double) value;
                    state_0 = state_0 | 0x2000000 /* add-active allocateForNewValue(long[], double, int) */;
                    state0_ = state_0;
                    return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, valueCasted_2, capacity);
                }
                {
                    state_0 = state_0 | 0x4000000 /* add-active allocateForNewValue(long[], Object, int) */;
                    state0_ = state_0;
                    return LongArrayStore.AllocateForNewValue.allocateForNewStore(receiver, value, capacity);
                }
            }

            /**
             * The only message using both words. Bits 27-31 of state0_ hold the five typed cases,
             * and bits 0-1 of state1_ hold the generic case's list and uncached library. The outer
             * test runs the fast path if either word has a relevant bit.
             */
            @ExplodeLoop
            @Override
            public Object allocateForNewStore(Object receiver_, Object value, int capacity) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                long[] receiver = (long[]) receiver_;
                int state_0 = state0_;
                int state_1 = state1_;
                if ((state_0 & 0xf8000000) != 0 /* is-active allocateForNewStore(long[], ZeroLengthArrayStore, int) || allocateForNewStore(long[], int[], int) || allocateForNewStore(long[], long[], int) || allocateForNewStore(long[], double[], int) || allocateForNewStore(long[], Object[], int) */ || (state_1 & 0b11) != 0 /* is-active allocateForNewStore(long[], Object, int, ArrayStoreLibrary) */) {
                    if ((state_0 & 0x8000000) != 0 /* is-active allocateForNewStore(long[], ZeroLengthArrayStore, int) */ && value instanceof ZeroLengthArrayStore) {
                        ZeroLengthArrayStore valueCasted_ = (ZeroLengthArrayStore) value;
                        return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_, capacity);
                    }
                    if ((state_0 & 0x10000000) != 0 /* is-active allocateForNewStore(long[], int[], int) */ && value instanceof int[]) {
                        int[] valueCasted_1 = (int[]) value;
                        return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_1, capacity);
                    }
                    if ((state_0 & 0x20000000) != 0 /* is-active allocateForNewStore(long[], long[], int) */ && value instanceof long[]) {
                        long[] valueCasted_2 = (long[]) value;
                        return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_2, capacity);
                    }
                    if ((state_0 & 0x40000000) != 0 /* is-active allocateForNewStore(long[], double[], int) */ && value instanceof double[]) {
                        double[] valueCasted_3 = (double[]) value;
                        return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_3, capacity);
                    }
                    if ((state_0 & 0x80000000) != 0 /* is-active allocateForNewStore(long[], Object[], int) */ && value instanceof Object[]) {
                        Object[] valueCasted_4 = (Object[]) value;
                        return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_4, capacity);
                    }
                    if ((state_1 & 0b11) != 0 /* is-active allocateForNewStore(long[], Object, int, ArrayStoreLibrary) */) {
                        if ((state_1 & 0b1) != 0 /* is-active allocateForNewStore(long[], Object, int, ArrayStoreLibrary) */) {
                            AllocateForNewStoreCache5Data s5_ = this.allocateForNewStoreCache5;
                            while (s5_ != null) {
                                // A list entry is used only if its library accepts the value and
                                // the value is neither a basic nor a zero-length store. These are
                                // the same conditions under which the entry was created.
                                if ((s5_.newStores_.accepts(value)) && !(ArrayGuards.basicStore(value)) && !(ArrayGuards.zeroLengthStore(value))) {
                                    return LongArrayStore.AllocateForNewStore.allocate(receiver, value, capacity, s5_.newStores_);
                                }
                                s5_ = s5_.next_;
                            }
                        }
                        // After the uncached switch, the store guards are still checked here. A
                        // value they reject falls to respecialization, which then throws.
                        if ((state_1 & 0b10) != 0 /* is-active allocateForNewStore(long[], Object, int, ArrayStoreLibrary) */ && !(ArrayGuards.basicStore(value)) && !(ArrayGuards.zeroLengthStore(value))) {
                            return allocateForNewStoreBoundary6(state_0, state_1, receiver, value, capacity);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return allocateForNewStoreAndSpecialize(receiver, value, capacity);
            }

            /**
             * Both state words are passed in but not read. The method only fetches an uncached
             * library and calls the helper with the encapsulating node set.
             */
            @TruffleBoundary
            private Object allocateForNewStoreBoundary6(int state_0, int state_1, long[] receiver, Object value, int capacity) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    ArrayStoreLibrary newStores__ = LongArrayStoreGen.ARRAY_STORE_LIBRARY.getUncached(value);
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, value, capacity, newStores__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * The five typed cases set bits 27-31 of state0_. The generic case is tracked in
             * state1_, so a state1_ value read at entry is the one updated below.
             */
            private Object allocateForNewStoreAndSpecialize(long[] receiver, Object value, int capacity) {
                int state_0 = state0_;
                int state_1 = state1_;
                if (value instanceof ZeroLengthArrayStore) {
                    ZeroLengthArrayStore valueCasted_ = (ZeroLengthArrayStore) value;
                    state_0 = state_0 | 0x8000000 /* add-active allocateForNewStore(long[], ZeroLengthArrayStore, int) */;
                    state0_ = state_0;
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_, capacity);
                }
                if (value instanceof int[]) {
                    int[] valueCasted_1 = (int[]) value;
                    state_0 = state_0 | 0x10000000 /* add-active allocateForNewStore(long[], int[], int) */;
                    state0_ = state_0;
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_1, capacity);
                }
                if (value instanceof long[]) {
                    long[] valueCasted_2 = (long[]) value;
                    state_0 = state_0 | 0x20000000 /* add-active allocateForNewStore(long[], long[], int) */;
                    state0_ = state_0;
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_2, capacity);
                }
                if (value instanceof double[]) {
                    double[] valueCasted_3 = (double[]) value;
                    state_0 = state_0 | 0x40000000 /* add-active allocateForNewStore(long[], double[], int) */;
                    state0_ = state_0;
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_3, capacity);
                }
                if (value instanceof Object[]) {
                    Object[] valueCasted_4 = (Object[]) value;
                    state_0 = state_0 | 0x80000000 /* add-active allocateForNewStore(long[], Object[], int) */;
                    state0_ = state_0;
                    return LongArrayStore.AllocateForNewStore.allocate(receiver, valueCasted_4, capacity);
                }
                if ((state_1 & 0b10) == 0 /* is-not-active allocateForNewStore(long[], Object, int, ArrayStoreLibrary) */) {
                    while (true) {
                        int count5_ = 0;
                        // Volatile read of the head, kept as the expected value for the
                        // compare-and-set below.
                        AllocateForNewStoreCache5Data s5_ = ALLOCATE_FOR_NEW_STORE_CACHE5_UPDATER.getVolatile(this);
                        AllocateForNewStoreCache5Data allocateForNewStoreCache5_original = s5_;
                        while (s5_ != null) {
                            if ((s5_.newStores_.accepts(value)) && !(ArrayGuards.basicStore(value)) && !(ArrayGuards.zeroLengthStore(value))) {
                                break;
                            }
                            s5_ = s5_.next_;
                            count5_++;
                        }
                        if (s5_ == null) {
                            // An entry is added only for a value outside basicStore and
                            // zeroLengthStore and while the list is below the limit. A value
                            // accepted by either guard leaves s5_ null and ends at the exception.
                            if (!(ArrayGuards.basicStore(value)) && !(ArrayGuards.zeroLengthStore(value)) && count5_ < (ArrayGuards.storageStrategyLimit())) {
                                s5_ = this.insert(new AllocateForNewStoreCache5Data(allocateForNewStoreCache5_original));
                                ArrayStoreLibrary newStores__ = s5_.insert(LongArrayStoreGen.ARRAY_STORE_LIBRARY.create(value));
                                Objects.requireNonNull(newStores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.newStores_ = newStores__;
                                // A lost compare-and-set restarts the search, so a concurrent
                                // entry is found rather than duplicated.
                                if (!ALLOCATE_FOR_NEW_STORE_CACHE5_UPDATER.compareAndSet(this, allocateForNewStoreCache5_original, s5_)) {
                                    // Retry
                                    continue;
                                }
                                state_1 = state_1 | 0b1 /* add-active allocateForNewStore(long[], Object, int, ArrayStoreLibrary) */;
                                state1_ = state_1;
                            }
                        }
                        if (s5_ != null) {
                            return LongArrayStore.AllocateForNewStore.allocate(receiver, value, capacity, s5_.newStores_);
                        }
                        break;
                    }
                }
                ArrayStoreLibrary newStores__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The same store guards decide whether the uncached switch happens. When they
                    // fail, state1_ is left unchanged and the method throws after the finally
                    // block.
                    if (!(ArrayGuards.basicStore(value)) && !(ArrayGuards.zeroLengthStore(value))) {
                        newStores__ = LongArrayStoreGen.ARRAY_STORE_LIBRARY.getUncached(value);
                        this.allocateForNewStoreCache5 = null;
                        // The mask 0xfffffffe clears bit 0 and the OR sets bit 1. For example, a
                        // state1_ of 0b0101 becomes 0b0110, which leaves the isDefaultValue bit 2
                        // untouched.
                        state_1 = (state_1 & 0xfffffffe /* remove-active allocateForNewStore(long[], Object, int, ArrayStoreLibrary) */) | 0b10 /* add-active allocateForNewStore(long[], Object, int, ArrayStoreLibrary) */;
                        state1_ = state_1;
                        return LongArrayStore.AllocateForNewStore.allocate(receiver, value, capacity, newStores__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Reached for a value that matched no typed case yet passes basicStore or
                // zeroLengthStore, since the generic case excludes exactly those.
                throw new UnsupportedSpecializationException(this, null, receiver, value, capacity);
            }

            /**
             * Reads state1_, where isDefaultValue keeps its bits. A Long is refused while bit 2 is
             * clear, so it specializes to its own case instead of using the Object overload.
             */
            private boolean isDefaultValueFallbackGuard_(int state, long[] receiver, Object value) {
                if ((state & 0b100) == 0 && value instanceof Long) {
                    return false;
                }
                return true;
            }

            /**
             * Bits 2 and 3 of state1_ are used here, so this message never reads state0_. Every
             * value eventually has a case.
             */
            @Override
            public boolean isDefaultValue(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                long[] receiver = (long[]) receiver_;
                int state_1 = state1_;
                if ((state_1 & 0b1100) != 0 /* is-active isDefaultValue(long[], long) || isDefaultValue(long[], Object) */) {
                    if ((state_1 & 0b100) != 0 /* is-active isDefaultValue(long[], long) */ && value instanceof Long) {
                        long valueCasted_ = (long) (java.lang.Long) value;
                        return LongArrayStore.IsDefaultValue.isDefaultValue(receiver, valueCasted_);
                    }
                    if ((state_1 & 0b1000) != 0 /* is-active isDefaultValue(long[], Object) */ && isDefaultValueFallbackGuard_(state_1, receiver, value)) {
                        {
                            return LongArrayStore.IsDefaultValue.isDefaultValue(receiver, value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isDefaultValueAndSpecialize(receiver, value);
            }

            /**
             * A Long sets bit 2 (0b100). Anything else, null included, sets bit 3 (0b1000).
             */
            private boolean isDefaultValueAndSpecialize(long[] receiver, Object value) {
                int state_1 = state1_;
                if (value instanceof Long) {
                    long valueCasted_ = (long) (java.lang.Long) value;
                    state_1 = state_1 | 0b100 /* add-active isDefaultValue(long[], long) */;
                    state1_ = state_1;
                    return LongArrayStore.IsDefaultValue.isDefaultValue(receiver, valueCasted_);
                }
                {
                    state_1 = state_1 | 0b1000 /* add-active isDefaultValue(long[], Object) */;
                    state1_ = state_1;
                    return LongArrayStore.IsDefaultValue.isDefaultValue(receiver, value);
                }
            }

            /**
             * The following single-case messages keep no state. Each one only checks its receiver
             * and adoption in assertions and forwards, so compiled code can inline the forwarded
             * call.
             */
            @Override
            public Object read(Object receiver_, int index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.read((long[]) receiver_, index);
            }

            @Override
            public boolean acceptsValue(Object receiver_, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.acceptsValue((long[]) receiver_, value);
            }

            @Override
            public boolean isMutable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.isMutable((long[]) receiver_);
            }

            @Override
            public boolean isPrimitive(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.isPrimitive((long[]) receiver_);
            }

            @Override
            public String toString(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.toString((long[]) receiver_);
            }

            @Override
            public int capacity(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.capacity((long[]) receiver_);
            }

            @Override
            public Object expand(Object receiver_, int capacity) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.expand((long[]) receiver_, capacity);
            }

            @Override
            public Object[] boxedCopyOfRange(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.boxedCopyOfRange((long[]) receiver_, start, length);
            }

            @Override
            public void clear(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                LongArrayStore.clear((long[]) receiver_, start, length);
            }

            @Override
            public Object toJavaArrayCopy(Object receiver_, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.toJavaArrayCopy((long[]) receiver_, length);
            }

            /**
             * The only single-case message of this node kept out of compiled code as a boundary.
             * The sort runs as an ordinary call even from compiled callers.
             */
            @TruffleBoundary
            @Override
            public void sort(Object receiver_, int size) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                LongArrayStore.sort((long[]) receiver_, size);
            }

            @Override
            public Iterable<Object> getIterable(Object receiver_, int start, int length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.getIterable((long[]) receiver_, start, length);
            }

            @Override
            public ArrayAllocator generalizeForSharing(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.generalizeForSharing((long[]) receiver_);
            }

            @Override
            public ArrayAllocator allocator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert ArrayStoreLibraryExports.assertAdopted(this);
                return LongArrayStore.allocator((long[]) receiver_);
            }

            /**
             * One list entry for the generic copyContents case. next_ is a child field, so the
             * whole chain is adopted under this node. DenyReplace keeps an entry from being
             * replaced in the tree.
             */
            @GeneratedBy(LongArrayStore.class)
            @DenyReplace
            private static final class CopyContentsCache1Data extends Node implements SpecializationDataNode {
                @Child CopyContentsCache1Data next_;
                /**
                 * Each entry has its own loop profile, so loop counts for one destination kind do
                 * not affect those for another.
                 */
                @CompilationFinal LoopConditionProfile loopProfile_;
                @Child ArrayStoreLibrary destStores_;

                CopyContentsCache1Data(CopyContentsCache1Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * One list entry for the generic generalizeForStore case. It holds only the library
             * made for the store kind that created it.
             */
            @GeneratedBy(LongArrayStore.class)
            @DenyReplace
            private static final class GeneralizeForStoreCache4Data extends Node implements SpecializationDataNode {
                @Child GeneralizeForStoreCache4Data next_;
                @Child ArrayStoreLibrary newStores_;

                GeneralizeForStoreCache4Data(GeneralizeForStoreCache4Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * One list entry for the generic allocateForNewStore case. It is used only for values
             * that its library accepts and that the store guards reject.
             */
            @GeneratedBy(LongArrayStore.class)
            @DenyReplace
            private static final class AllocateForNewStoreCache5Data extends Node implements SpecializationDataNode {
                @Child AllocateForNewStoreCache5Data next_;
                @Child ArrayStoreLibrary newStores_;

                AllocateForNewStoreCache5Data(AllocateForNewStoreCache5Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }
}
