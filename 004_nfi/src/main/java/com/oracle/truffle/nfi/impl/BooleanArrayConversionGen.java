/*
 * Connects boolean[] values to SerializeArgumentLibrary by registering an export when this class
 * is initialized. The export's one message, putPointer, casts the receiver and passes it, with the
 * buffer and the int argument, to SerializeArgumentLibrary.BooleanArrayConversion.putPointer. Two
 * stateless singletons serve that export, one for uncached and one for cached use, and each
 * recognises a receiver only by an instanceof boolean[] check. Every boolean[] shares them, so no
 * per-receiver state exists.
 */
package com.oracle.truffle.nfi.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(SerializeArgumentLibrary.BooleanArrayConversion.class)
@SuppressWarnings("javadoc")
final class BooleanArrayConversionGen {
    /**
     * Resolved once and used only inside the accepts assertions, to confirm that an accepted
     * receiver does not also ask for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private BooleanArrayConversionGen() {
    }

    static {
        // Runs during class initialization, so the library system finds no export for boolean[]
        // receivers until this class has been loaded.
        LibraryExport.register(SerializeArgumentLibrary.BooleanArrayConversion.class, new SerializeArgumentLibraryExports());
    }

    /**
     * Passing true to the superclass makes this a default export: boolean[] is an array type and
     * cannot carry its own export annotation, so the mapping to the conversion is supplied from
     * outside.
     */
    @GeneratedBy(SerializeArgumentLibrary.BooleanArrayConversion.class)
    private static final class SerializeArgumentLibraryExports extends LibraryExport<SerializeArgumentLibrary> {
        @GeneratedBy(SerializeArgumentLibrary.BooleanArrayConversion.class)
        private static final class Uncached extends SerializeArgumentLibrary {
            Uncached() {
            }

            /**
             * The boundary keeps this slow-path check out of compiled code; with assertions off,
             * only the instanceof test runs.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                // The dispatch lookup must return null for any boolean[]; a non-null result would
                // mean the receiver redirects to another export, which this fixed export cannot
                // honour.
                assert !(receiver_ instanceof boolean[]) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.SerializeArgumentLibrary.BooleanArrayConversion'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof boolean[];
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as megamorphic because this one instance handles every accepted receiver
             * without specializing on any of them.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void putPointer(Object receiver_, NativeArgumentBuffer arg1Value_, int arg2Value_) throws UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                SerializeArgumentLibrary.BooleanArrayConversion.putPointer((boolean[]) receiver_, arg1Value_, arg2Value_);
            }
        }

        @GeneratedBy(SerializeArgumentLibrary.BooleanArrayConversion.class)
        private static final class Cached extends SerializeArgumentLibrary {
            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof boolean[]) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.SerializeArgumentLibrary.BooleanArrayConversion'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof boolean[];
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Unlike the uncached variant, this has no boundary, so the cast and the static call
             * can be inlined into the calling compiled code.
             */
            @Override
            public void putPointer(Object receiver_, NativeArgumentBuffer arg1Value_, int arg2Value_) throws UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                final boolean[] arrayReceiver_ = (boolean[]) receiver_;
                SerializeArgumentLibrary.BooleanArrayConversion.putPointer(arrayReceiver_, arg1Value_, arg2Value_);
            }
        }

        /**
         * Both singletons are shared by every boolean[] receiver; createUncached and createCached
         * return them and never build new instances.
         */
        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new Cached();

        private SerializeArgumentLibraryExports() {
            super(SerializeArgumentLibrary.class, boolean[].class, true);
        }

        @Override
        protected SerializeArgumentLibrary createUncached(Object receiver) {
            assert receiver instanceof boolean[];
            return UNCACHED;
        }

        @Override
        protected SerializeArgumentLibrary createCached(Object receiver) {
            assert receiver instanceof boolean[];
            return CACHE;
        }
    }
}
