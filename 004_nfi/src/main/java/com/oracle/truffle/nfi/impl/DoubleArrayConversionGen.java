/*
 * Provides SerializeArgumentLibrary support for double[] receivers through a single putPointer
 * message, which passes the cast array, the native argument buffer and an int argument to
 * SerializeArgumentLibrary.DoubleArrayConversion.putPointer. The export is registered during class
 * initialization and then hands out one of two shared singletons, cached or uncached, on request.
 * Neither holds fields, and each accepts a receiver only when it is a double[], so all double[]
 * receivers are served by the same two objects.
 */
package com.oracle.truffle.nfi.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(SerializeArgumentLibrary.DoubleArrayConversion.class)
@SuppressWarnings("javadoc")
final class DoubleArrayConversionGen {
    /**
     * Used only by the assertions in accepts; it is resolved once, when the class is initialized.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private DoubleArrayConversionGen() {
    }

    static {
        // Without this registration, double[] receivers would have no SerializeArgumentLibrary
        // export to find.
        LibraryExport.register(SerializeArgumentLibrary.DoubleArrayConversion.class, new SerializeArgumentLibraryExports());
    }

    /**
     * The final constructor argument, true, marks this as a default export for double[], which as
     * an array type cannot declare exports itself.
     */
    @GeneratedBy(SerializeArgumentLibrary.DoubleArrayConversion.class)
    private static final class SerializeArgumentLibraryExports extends LibraryExport<SerializeArgumentLibrary> {
        @GeneratedBy(SerializeArgumentLibrary.DoubleArrayConversion.class)
        private static final class Uncached extends SerializeArgumentLibrary {
            Uncached() {
            }

            /**
             * Called on slow paths; the boundary keeps the dispatch assertion out of compiled
             * code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                // If a double[] ever reported a dynamic-dispatch target, this assertion fails,
                // because this export ignores dispatch and relies only on the type test.
                assert !(receiver_ instanceof double[]) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.SerializeArgumentLibrary.DoubleArrayConversion'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof double[];
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as megamorphic because this single instance serves every double[]
             * regardless of the call site.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Boundary plus the accepts assertion: a caller that passes a non-double[] receiver
             * fails here when assertions are on, and otherwise at the cast.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void putPointer(Object receiver_, NativeArgumentBuffer arg1Value_, int arg2Value_) throws UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                SerializeArgumentLibrary.DoubleArrayConversion.putPointer((double[]) receiver_, arg1Value_, arg2Value_);
            }
        }

        @GeneratedBy(SerializeArgumentLibrary.DoubleArrayConversion.class)
        private static final class Cached extends SerializeArgumentLibrary {
            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof double[]) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.SerializeArgumentLibrary.DoubleArrayConversion'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof double[];
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * The cached path omits the boundary, so compiled code can inline the cast and the
             * static conversion call.
             */
            @Override
            public void putPointer(Object receiver_, NativeArgumentBuffer arg1Value_, int arg2Value_) throws UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                final double[] arrayReceiver_ = (double[]) receiver_;
                SerializeArgumentLibrary.DoubleArrayConversion.putPointer(arrayReceiver_, arg1Value_, arg2Value_);
            }
        }

        /**
         * Both singletons have no state, so sharing one instance across all receivers and call
         * sites is valid.
         */
        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new Cached();

        private SerializeArgumentLibraryExports() {
            super(SerializeArgumentLibrary.class, double[].class, true);
        }

        /**
         * Ignores the receiver apart from the assertion and returns the shared UNCACHED instance.
         */
        @Override
        protected SerializeArgumentLibrary createUncached(Object receiver) {
            assert receiver instanceof double[];
            return UNCACHED;
        }

        @Override
        protected SerializeArgumentLibrary createCached(Object receiver) {
            assert receiver instanceof double[];
            return CACHE;
        }
    }
}
