/*
 * Registers an export of SerializeArgumentLibrary for char[] receivers, whose putPointer forwards
 * the cast array, the native argument buffer and an int to
 * SerializeArgumentLibrary.CharArrayConversion.putPointer. Class initialization performs the
 * registration, and afterwards the library system obtains its cached or uncached implementation
 * from the export's two factory methods. Both return shared, field-free singletons whose accepts
 * is a plain instanceof char[] test, so a receiver of any length is handled by the same object.
 */
package com.oracle.truffle.nfi.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(SerializeArgumentLibrary.CharArrayConversion.class)
@SuppressWarnings("javadoc")
final class CharArrayConversionGen {
    /**
     * Looked up once for the whole class; only the assertions in accepts consult it.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private CharArrayConversionGen() {
    }

    static {
        // Registration happens as a side effect of class initialization, not through any explicit
        // call.
        LibraryExport.register(SerializeArgumentLibrary.CharArrayConversion.class, new SerializeArgumentLibraryExports());
    }

    /**
     * The true flag marks a default export: a char[] cannot declare its own exports, so this class
     * declares them for it.
     */
    @GeneratedBy(SerializeArgumentLibrary.CharArrayConversion.class)
    private static final class SerializeArgumentLibraryExports extends LibraryExport<SerializeArgumentLibrary> {
        @GeneratedBy(SerializeArgumentLibrary.CharArrayConversion.class)
        private static final class Uncached extends SerializeArgumentLibrary {
            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                // Checks that no char[] reports a dynamic-dispatch target; if one did, the
                // instanceof test alone would accept a receiver meant for another export.
                assert !(receiver_ instanceof char[]) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.SerializeArgumentLibrary.CharArrayConversion'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof char[];
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The boundary stops compiled callers from inlining this path; the assertion re-runs
             * accepts, so a caller that skips accepts fails early when assertions are on.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void putPointer(Object receiver_, NativeArgumentBuffer arg1Value_, int arg2Value_) throws UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                SerializeArgumentLibrary.CharArrayConversion.putPointer((char[]) receiver_, arg1Value_, arg2Value_);
            }
        }

        @GeneratedBy(SerializeArgumentLibrary.CharArrayConversion.class)
        private static final class Cached extends SerializeArgumentLibrary {
            Cached() {
            }

            /**
             * Same check as the uncached variant, but without a boundary, so it can be folded into
             * compiled code.
             */
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof char[]) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.SerializeArgumentLibrary.CharArrayConversion'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof char[];
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public void putPointer(Object receiver_, NativeArgumentBuffer arg1Value_, int arg2Value_) throws UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The cast cannot fail once accepts has passed, because accepts requires exactly a
                // char[].
                final char[] arrayReceiver_ = (char[]) receiver_;
                SerializeArgumentLibrary.CharArrayConversion.putPointer(arrayReceiver_, arg1Value_, arg2Value_);
            }
        }

        /**
         * Stateless singletons; because isAdoptable returns false, the same instance is never
         * adopted into a node tree and can be shared freely.
         */
        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new Cached();

        private SerializeArgumentLibraryExports() {
            super(SerializeArgumentLibrary.class, char[].class, true);
        }

        /**
         * The receiver is used only in the assertion; every char[] gets the same UNCACHED
         * instance.
         */
        @Override
        protected SerializeArgumentLibrary createUncached(Object receiver) {
            assert receiver instanceof char[];
            return UNCACHED;
        }

        @Override
        protected SerializeArgumentLibrary createCached(Object receiver) {
            assert receiver instanceof char[];
            return CACHE;
        }
    }
}
