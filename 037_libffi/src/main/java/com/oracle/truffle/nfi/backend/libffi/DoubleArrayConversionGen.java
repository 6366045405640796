/*
 * Makes a Java double[] usable as a SerializeArgumentLibrary receiver, routing putPointer to
 * DoubleArrayConversion.putPointer. Class loading triggers the static block, which registers a
 * single export object. That export always returns one of two preallocated, stateless instances,
 * one for cached call sites and one for uncached use. Each instance checks that the receiver is a
 * double[], casts it and delegates.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(SerializeArgumentLibrary.DoubleArrayConversion.class)
final class DoubleArrayConversionGen {
    /**
     * Used only by the accepts assertions, to check that a double[] receiver has no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the export under the DoubleArrayConversion class; the receiver class it serves
        // is double[].
        LibraryExport.register(SerializeArgumentLibrary.DoubleArrayConversion.class, new SerializeArgumentLibraryExports());
    }

    private DoubleArrayConversionGen() {
    }

    @GeneratedBy(SerializeArgumentLibrary.DoubleArrayConversion.class)
    private static final class SerializeArgumentLibraryExports extends LibraryExport<SerializeArgumentLibrary> {
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private SerializeArgumentLibraryExports() {
            // True makes this a default export, the route by which an array type, which cannot
            // declare exports itself, gets the library.
            super(SerializeArgumentLibrary.class, double[].class, true);
        }

        @Override
        protected SerializeArgumentLibrary createUncached(Object receiver) {
            assert receiver instanceof double[];
            SerializeArgumentLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected SerializeArgumentLibrary createCached(Object receiver) {
            assert receiver instanceof double[];
            // Returns the shared instance whatever the receiver is, since the cached class keeps
            // no fields.
            return CACHE;
        }

        @GeneratedBy(SerializeArgumentLibrary.DoubleArrayConversion.class)
        private static final class Uncached extends SerializeArgumentLibrary {
            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                // Assertion only: a double[] that reports a dispatch target is flagged; the
                // returned answer depends solely on the instanceof test.
                assert !(receiver_ instanceof double[]) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof double[];
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the one shared instance is never attached as a child of any
                // node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic cost is reported only by this uncached variant.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void putPointer(Object receiverArray, NativeArgumentBuffer buffer, int ptrSize) throws UnsupportedTypeException {
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                // With assertions disabled, a wrong receiver surfaces here as ClassCastException
                // from the cast.
                DoubleArrayConversion.putPointer((double[]) receiverArray, buffer, ptrSize);
            }
        }

        @GeneratedBy(SerializeArgumentLibrary.DoubleArrayConversion.class)
        private static final class Cached extends SerializeArgumentLibrary {
            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof double[]) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof double[];
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public void putPointer(Object receiverArray, NativeArgumentBuffer buffer, int ptrSize) throws UnsupportedTypeException {
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                DoubleArrayConversion.putPointer((double[]) receiverArray, buffer, ptrSize);
            }
        }
    }
}
