/*
 * Registers the export that lets a plain char[] act as a SerializeArgumentLibrary receiver, so a
 * putPointer call on a Java char array reaches CharArrayConversion.putPointer. The static
 * initializer runs once when the class loads and hands one SerializeArgumentLibraryExports to
 * LibraryExport.register. That export gives out two shared, stateless library objects: a cached
 * one for node call sites and an uncached one for slow-path calls. Both check the receiver type
 * and then delegate.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(SerializeArgumentLibrary.CharArrayConversion.class)
final class CharArrayConversionGen {
    /**
     * Resolved once and used only inside the accepts assertions, to ask whether a receiver has a
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration is keyed on the CharArrayConversion class, while the export itself serves
        // receivers whose class is char[].
        LibraryExport.register(SerializeArgumentLibrary.CharArrayConversion.class, new SerializeArgumentLibraryExports());
    }

    private CharArrayConversionGen() {
    }

    @GeneratedBy(SerializeArgumentLibrary.CharArrayConversion.class)
    private static final class SerializeArgumentLibraryExports extends LibraryExport<SerializeArgumentLibrary> {
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private SerializeArgumentLibraryExports() {
            // The final true marks this as a default export for char[], a type that cannot carry
            // library annotations of its own.
            super(SerializeArgumentLibrary.class, char[].class, true);
        }

        @Override
        protected SerializeArgumentLibrary createUncached(Object receiver) {
            assert receiver instanceof char[];
            SerializeArgumentLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected SerializeArgumentLibrary createCached(Object receiver) {
            assert receiver instanceof char[];
            // Both factory methods use the receiver only in the assertion and return a singleton;
            // this works because neither library class holds any per-receiver state.
            return CACHE;
        }

        @GeneratedBy(SerializeArgumentLibrary.CharArrayConversion.class)
        private static final class Uncached extends SerializeArgumentLibrary {
            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                // With assertions on, a char[] receiver that reports a dynamic dispatch target
                // fails here; with assertions off, only the class test below decides acceptance.
                assert !(receiver_ instanceof char[]) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof char[];
            }

            @Override
            public boolean isAdoptable() {
                // False keeps this shared instance from being adopted into any node tree, so one
                // object can serve every caller.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Only the uncached variant reports MEGAMORPHIC; the cached one leaves getCost to
                // the superclass.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void putPointer(Object receiverArray, NativeArgumentBuffer buffer, int ptrSize) throws UnsupportedTypeException {
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                // The cast relies on accepts having held; with assertions off, a receiver that is
                // not a char[] fails here with ClassCastException.
                CharArrayConversion.putPointer((char[]) receiverArray, buffer, ptrSize);
            }
        }

        @GeneratedBy(SerializeArgumentLibrary.CharArrayConversion.class)
        private static final class Cached extends SerializeArgumentLibrary {
            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof char[]) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof char[];
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public void putPointer(Object receiverArray, NativeArgumentBuffer buffer, int ptrSize) throws UnsupportedTypeException {
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                CharArrayConversion.putPointer((char[]) receiverArray, buffer, ptrSize);
            }
        }
    }
}
