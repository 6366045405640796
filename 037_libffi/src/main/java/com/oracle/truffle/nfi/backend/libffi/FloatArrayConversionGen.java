/*
 * Registers a default SerializeArgumentLibrary export for float[] receivers, so a float array
 * passed as a native argument is written by FloatArrayConversion.putPointer with the given pointer
 * size. Neither the cached nor the uncached variant keeps any state. Each is therefore a single
 * shared instance returned for every receiver, and only putPointer and the dispatch checks are
 * overridden.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(SerializeArgumentLibrary.FloatArrayConversion.class)
final class FloatArrayConversionGen {

    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens at class initialization and keys the export on
        // FloatArrayConversion, while the constructor below names float[] as the receiver class.
        LibraryExport.register(SerializeArgumentLibrary.FloatArrayConversion.class, new LibraryExport[]{new SerializeArgumentLibraryExports()});
    }

    private FloatArrayConversionGen() {
    }

    @GeneratedBy(SerializeArgumentLibrary.FloatArrayConversion.class)
    private static final class SerializeArgumentLibraryExports extends LibraryExport<SerializeArgumentLibrary> {

        /**
         * Shared instances are possible because neither variant holds fields.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private SerializeArgumentLibraryExports() {
            // The true flag marks a default export for float[], a receiver class that cannot carry
            // its own export annotation.
            super(SerializeArgumentLibrary.class, float[].class, true);
        }

        @Override
        protected SerializeArgumentLibrary createUncached(Object receiver) {
            assert receiver instanceof float[];
            // Every receiver gets the same instance; the receiver type is checked only by the
            // assertion.
            return UNCACHED;
        }

        @Override
        protected SerializeArgumentLibrary createCached(Object receiver) {
            assert receiver instanceof float[];
            return CACHE;
        }

        @GeneratedBy(SerializeArgumentLibrary.FloatArrayConversion.class)
        private static final class Cached extends SerializeArgumentLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof float[]) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any float array is accepted, including an empty one; handling of its length is
                // left to putPointer.
                return receiver instanceof float[];
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable because the one Cached instance is shared by every call site and
                // cannot have a single parent node.
                return false;
            }

            @Override
            public void putPointer(Object receiver, NativeArgumentBuffer buffer, int ptrSize) throws UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards directly; the cached and uncached paths differ only in the boundary
                // annotation on the uncached side.
                SerializeArgumentLibrary.FloatArrayConversion.putPointer((float[]) receiver, buffer, ptrSize);
            }

        }

        @GeneratedBy(SerializeArgumentLibrary.FloatArrayConversion.class)
        private static final class Uncached extends SerializeArgumentLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof float[]) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof float[];
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because it serves any float array from outside compiled
                // code.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public void putPointer(Object receiver, NativeArgumentBuffer buffer, int ptrSize) throws UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                SerializeArgumentLibrary.FloatArrayConversion.putPointer((float[]) receiver, buffer, ptrSize);
            }

        }
    }
}
