/*
 * Registers the InteropLibrary export for EspressoScope.VariableNamesObject, which exposes the
 * receiver as an array through hasArrayElements, getArraySize, readArrayElement and
 * isArrayElementReadable. Each of these forwards straight to the receiver's method of the same
 * name. Neither Cached nor Uncached has fields, so one instance of each is created when the export
 * class loads and shared by every receiver and call site. Cached differs from Uncached only in not
 * marking its methods as Truffle boundaries, which lets compiled callers inline the delegation.
 */
package com.oracle.truffle.espresso;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(EspressoScope.VariableNamesObject.class)
@SuppressWarnings("javadoc")
final class VariableNamesObjectGen {

    /**
     * Resolved once per class and used only in the accepts assertions, to confirm that a receiver
     * of this type does not use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs on class load, binding VariableNamesObject to the export so InteropLibrary lookups
        // for that class resolve here.
        LibraryExport.register(EspressoScope.VariableNamesObject.class, new InteropLibraryExports());
    }

    private VariableNamesObjectGen() {
    }

    @GeneratedBy(EspressoScope.VariableNamesObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Created once when the class loads. It can be shared because it holds no per-call or
         * per-site state.
         */
        private static final Uncached UNCACHED = new Uncached();
        /**
         * A single shared Cached instance serves every call site, which is possible only because
         * Cached has no specialization fields or profiles.
         */
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, EspressoScope.VariableNamesObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof EspressoScope.VariableNamesObject;
            // Every request returns the same shared instance rather than a new one.
            InteropLibrary uncached = VariableNamesObjectGen.InteropLibraryExports.UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof EspressoScope.VariableNamesObject;
            // Returns the same shared instance for every receiver and every call site.
            return VariableNamesObjectGen.InteropLibraryExports.CACHE;
        }

        @GeneratedBy(EspressoScope.VariableNamesObject.class)
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof EspressoScope.VariableNamesObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The result is a plain instanceof test, so the assertion above only runs when the
                // receiver already has the right type.
                return receiver instanceof EspressoScope.VariableNamesObject;
            }

            @Override
            public boolean isAdoptable() {
                // The shared instance is never adopted into a node tree, which is why its methods
                // do not assert adoption, unlike a per-site library.
                return false;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariableNamesObject s_ = (EspressoScope.VariableNamesObject) receiver;
                return s_.hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariableNamesObject s_ = (EspressoScope.VariableNamesObject) receiver;
                // Any UnsupportedMessageException thrown by the receiver propagates unchanged to
                // the caller.
                return s_.getArraySize();
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariableNamesObject s_ = (EspressoScope.VariableNamesObject) receiver;
                // The index is passed through unchecked, so range checking and
                // InvalidArrayIndexException are left entirely to the receiver.
                return s_.readArrayElement(index);
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariableNamesObject s_ = (EspressoScope.VariableNamesObject) receiver;
                // Pairs with readArrayElement: callers can test an index here before reading it.
                return s_.isArrayElementReadable(index);
            }

        }

        @GeneratedBy(EspressoScope.VariableNamesObject.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof EspressoScope.VariableNamesObject) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoScope.VariableNamesObject;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because this single instance serves any receiver of the
                // exported type without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariableNamesObject s_ = (EspressoScope.VariableNamesObject) receiver;
                return s_.hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariableNamesObject s_ = (EspressoScope.VariableNamesObject) receiver;
                return s_.getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariableNamesObject s_ = (EspressoScope.VariableNamesObject) receiver;
                // Same delegation as in Cached, but behind a Truffle boundary, so compiled code
                // calls it instead of inlining it.
                return s_.readArrayElement(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariableNamesObject s_ = (EspressoScope.VariableNamesObject) receiver;
                return s_.isArrayElementReadable(index);
            }

        }
    }
}
