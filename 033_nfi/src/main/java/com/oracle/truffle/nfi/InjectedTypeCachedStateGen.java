/*
 * Registers an NFITypeLibrary implementation for NFIType.InjectedTypeCachedState when this class
 * is initialized, so that library lookups for that receiver class find it. Both the Cached and the
 * Uncached implementations accept any instance of that class, subclasses included, and forward
 * convertFromNative and convertToNative to the receiver's own methods. Neither holds any state, so
 * createCached and createUncached hand out one shared instance each, whatever the receiver. The
 * uncached variant keeps its calls behind TruffleBoundary.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(NFIType.InjectedTypeCachedState.class)
final class InjectedTypeCachedStateGen {
    static {
        // The static initializer performs the registration, so it takes effect only once this
        // class has been initialized.
        LibraryExport.register(NFIType.InjectedTypeCachedState.class, new NFITypeLibraryExports());
    }

    private InjectedTypeCachedStateGen() {
    }

    @GeneratedBy(NFIType.InjectedTypeCachedState.class)
    private static final class NFITypeLibraryExports extends LibraryExport<NFITypeLibrary> {
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private NFITypeLibraryExports() {
            super(NFITypeLibrary.class, NFIType.InjectedTypeCachedState.class, false, false, 0);
        }

        @Override
        protected NFITypeLibrary createUncached(Object receiver) {
            // The assert is the only check here; every accepted receiver gets the same UNCACHED
            // instance.
            assert receiver instanceof NFIType.InjectedTypeCachedState;
            return UNCACHED;
        }

        @Override
        protected NFITypeLibrary createCached(Object receiver) {
            assert receiver instanceof NFIType.InjectedTypeCachedState;
            // Returns the same CACHE instance for every receiver, which works because Cached keeps
            // no per-receiver data.
            return CACHE;
        }

        @GeneratedBy(NFIType.InjectedTypeCachedState.class)
        private static final class Cached extends NFITypeLibrary {
            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // With assertions on, this checks that an accepted receiver does not also declare
                // dynamic dispatch, which this export does not support.
                assert !(receiver instanceof NFIType.InjectedTypeCachedState) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test, so a null receiver is rejected.
                return receiver instanceof NFIType.InjectedTypeCachedState;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public Object convertFromNative(NFIType.TypeCachedState receiver, NFIType type, Object value) {
                // Without assertions enabled, a receiver of the wrong type fails at the cast with
                // ClassCastException instead.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFIType.InjectedTypeCachedState) receiver).convertFromNative(type, value);
            }

            @Override
            public Object convertToNative(NFIType.TypeCachedState receiver, NFIType type, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFIType.InjectedTypeCachedState) receiver).convertToNative(type, value);
            }
        }

        @GeneratedBy(NFIType.InjectedTypeCachedState.class)
        private static final class Uncached extends NFITypeLibrary {
            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof NFIType.InjectedTypeCachedState) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof NFIType.InjectedTypeCachedState;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object convertFromNative(NFIType.TypeCachedState receiver, NFIType type, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards directly to the receiver, and the receiver's own method does the
                // conversion.
                return ((NFIType.InjectedTypeCachedState) receiver).convertFromNative(type, value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object convertToNative(NFIType.TypeCachedState receiver, NFIType type, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((NFIType.InjectedTypeCachedState) receiver).convertToNative(type, value);
            }
        }
    }

    /**
     * Used only inside the accepts assertions, through its uncached instance.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
}
