/*
 * Registers an InteropLibrary export that presents JSScope.VariableNamesObject to interop callers
 * as a readable array through hasArrayElements, getArraySize, isArrayElementReadable and
 * readArrayElement. When the class initializes, its static block registers one
 * InteropLibraryExports instance, which answers cached and uncached library requests with two
 * shared stateless singletons. Each message asserts acceptance, casts the receiver and forwards to
 * its same-named method. Index checks are left to the receiver, because the long index passes
 * through unchanged and InvalidArrayIndexException can only come from VariableNamesObject. Array
 * writes are not overridden here, so they keep InteropLibrary's default behavior.
 */
package com.oracle.truffle.js.runtime.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(JSScope.VariableNamesObject.class)
final class VariableNamesObjectGen {

    /**
     * Static initializers run in textual order, so this is resolved before the registration below.
     * It is read only inside the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Loading this class triggers the registration once, and creating the export initializes
        // its two library singletons.
        LibraryExport.register(JSScope.VariableNamesObject.class, new VariableNamesObjectGen.InteropLibraryExports());
    }

    private VariableNamesObjectGen() {
    }

    /**
     * The receiver plays no part in choosing a library instance, because both variants are
     * stateless forwarders.
     */
    @GeneratedBy(JSScope.VariableNamesObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * This is the cached variant. Without TruffleBoundary, its casts and forwarding calls stay
         * visible to the compiler for inlining.
         */
        @GeneratedBy(JSScope.VariableNamesObject.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // This check runs only with Java assertions enabled. It fails if a
                // VariableNamesObject also resolves through DynamicDispatchLibrary to a non-null
                // class, which this fixed export does not expect.
                assert !(receiver instanceof JSScope.VariableNamesObject) ||
                                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.js.runtime.objects.JSScope.VariableNamesObject'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof JSScope.VariableNamesObject;
            }

            @Override
            public boolean isAdoptable() {
                // A non-adoptable library is not inserted into a node tree, which allows one CACHE
                // instance to be shared everywhere.
                return false;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                // With assertions off, this check vanishes and a wrong receiver type fails at the
                // cast with ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.VariableNamesObject) receiver).hasArrayElements();
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A negative or too-large index is passed as is, and the receiver decides whether
                // to throw InvalidArrayIndexException.
                return ((JSScope.VariableNamesObject) receiver).readArrayElement(index);
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The size is whatever the receiver reports. Together with isArrayElementReadable
                // it tells callers which indexes they can read.
                return ((JSScope.VariableNamesObject) receiver).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // This returns the receiver's own answer for the index, with no range check here.
                return ((JSScope.VariableNamesObject) receiver).isArrayElementReadable(index);
            }
        }

        /**
         * This is the uncached variant. Each message is a TruffleBoundary, so compiled code calls
         * it without partially evaluating the forwarding.
         */
        @GeneratedBy(JSScope.VariableNamesObject.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof JSScope.VariableNamesObject) ||
                                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export 'com.oracle.truffle.js.runtime.objects.JSScope.VariableNamesObject'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof JSScope.VariableNamesObject;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // It reports MEGAMORPHIC because one instance serves every VariableNamesObject
                // without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.VariableNamesObject) receiver).hasArrayElements();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.VariableNamesObject) receiver).readArrayElement(index);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.VariableNamesObject) receiver).getArraySize();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((JSScope.VariableNamesObject) receiver).isArrayElementReadable(index);
            }
        }

        /**
         * These are the stateless instances that both factory methods below return for any
         * receiver.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            // This binds the export to InteropLibrary and VariableNamesObject, with false marking
            // it as not a default export.
            super(InteropLibrary.class, JSScope.VariableNamesObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Beyond this assertion the receiver does not influence the result.
            assert receiver instanceof JSScope.VariableNamesObject;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof JSScope.VariableNamesObject;
            return CACHE;
        }
    }
}
