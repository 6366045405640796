/*
 * Hooks CurrentScopeView.SubtractedKeys into Truffle interop so that array messages sent to such
 * objects reach its own array methods. Initializing the class runs the static block, which
 * registers an InteropLibraryExports with LibraryExport. That export hands out either one shared
 * Uncached library or a new Cached node. Both kinds forward the four array messages to the
 * receiver. For element reads and readability checks they also pass an InteropLibrary for the
 * receiver's allKeys field, looked up on each call in Uncached and held as a child node in Cached.
 */
package com.oracle.truffle.tools.agentscript.impl;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;

@com.oracle.truffle.api.dsl.GeneratedBy(CurrentScopeView.SubtractedKeys.class)
final class SubtractedKeysGen {

    /**
     * Resolved once and used only inside the accepts assertions, to confirm that a SubtractedKeys
     * receiver has no dynamic dispatch target that would bypass this export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of the InteropLibrary used for allKeys: getUncached on every message in Uncached,
     * create once per Cached node.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private SubtractedKeysGen() {
    }

    static {
        // Runs once, when this class is initialized; from then on LibraryExport can supply the
        // libraries below for SubtractedKeys receivers.
        LibraryExport.register(CurrentScopeView.SubtractedKeys.class, new InteropLibraryExports());
    }

    @com.oracle.truffle.api.dsl.GeneratedBy(CurrentScopeView.SubtractedKeys.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary with SubtractedKeys as its receiver class.
            super(InteropLibrary.class, CurrentScopeView.SubtractedKeys.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof CurrentScopeView.SubtractedKeys;
            // Every SubtractedKeys receiver shares the same UNCACHED instance, since it keeps no
            // per-receiver state and resolves the library for allKeys on each call.
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof CurrentScopeView.SubtractedKeys;
            // Each request builds a fresh Cached node tied to this receiver's allKeys; it stays
            // usable only for receivers that its accepts admits.
            return new Cached(receiver);
        }

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Usable from anywhere without a parent node: it is not adoptable, DenyReplace blocks node
         * replacement, and TruffleBoundary on each message keeps the per-call library lookups out
         * of compiled code.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(CurrentScopeView.SubtractedKeys.class)
        @com.oracle.truffle.api.nodes.DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // The assertion fails only for a SubtractedKeys that also names a dynamic dispatch
                // target; acceptance itself is a plain type test, so any SubtractedKeys passes
                // whatever its allKeys holds.
                assert !(receiver instanceof CurrentScopeView.SubtractedKeys) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof CurrentScopeView.SubtractedKeys;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                return com.oracle.truffle.api.nodes.NodeCost.MEGAMORPHIC;
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                CurrentScopeView.SubtractedKeys receiver_ = (CurrentScopeView.SubtractedKeys) receiverValue;
                return receiver_.hasArrayElements();
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                CurrentScopeView.SubtractedKeys receiver_ = (CurrentScopeView.SubtractedKeys) receiverValue;
                return receiver_.getArraySize();
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiverValue, long index) throws InvalidArrayIndexException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                CurrentScopeView.SubtractedKeys receiver_ = (CurrentScopeView.SubtractedKeys) receiverValue;
                // allKeys gets its own uncached library on each read, so any kind of allKeys
                // object works, at the cost of a lookup per call.
                return receiver_.readArrayElement(index, INTEROP_LIBRARY_.getUncached(receiver_.allKeys));
            }

            @Override
            @com.oracle.truffle.api.CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                CurrentScopeView.SubtractedKeys receiver_ = (CurrentScopeView.SubtractedKeys) receiverValue;
                return receiver_.isArrayElementReadable(index, INTEROP_LIBRARY_.getUncached(receiver_.allKeys));
            }

        }

        /**
         * Node form for one call site: the allKeys library becomes an inserted child, so it is
         * adopted into this node's tree and can specialize on the allKeys objects it sees.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(CurrentScopeView.SubtractedKeys.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Library created for the allKeys of the receiver this node was built for; accepts and
             * the element messages go through it.
             */
            @com.oracle.truffle.api.nodes.Node.Child private InteropLibrary allKeysInterop_;

            protected Cached(Object receiver) {
                CurrentScopeView.SubtractedKeys castedReceiver_ = ((CurrentScopeView.SubtractedKeys) receiver);
                this.allKeysInterop_ = super.insert((INTEROP_LIBRARY_.create(castedReceiver_.allKeys)));
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof CurrentScopeView.SubtractedKeys) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver instanceof CurrentScopeView.SubtractedKeys)) {
                    return false;
                }
                CurrentScopeView.SubtractedKeys castedReceiver_ = ((CurrentScopeView.SubtractedKeys) receiver);
                // Example: a node built for a receiver whose allKeys is of one kind rejects a
                // SubtractedKeys whose allKeys the child cannot accept, so the caller must use
                // another library instead of passing that allKeys through this child.
                if (!this.allKeysInterop_.accepts(castedReceiver_.allKeys)) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean hasArrayElements(Object receiverValue) {
                // Only the type is asserted here, because the caller must run accepts before any
                // message, and accepts has already checked allKeys against the child.
                assert receiverValue instanceof CurrentScopeView.SubtractedKeys : "Invalid library usage. Library does not accept given receiver.";
                CurrentScopeView.SubtractedKeys receiver_ = (CurrentScopeView.SubtractedKeys) receiverValue;
                return receiver_.hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert receiverValue instanceof CurrentScopeView.SubtractedKeys : "Invalid library usage. Library does not accept given receiver.";
                CurrentScopeView.SubtractedKeys receiver_ = (CurrentScopeView.SubtractedKeys) receiverValue;
                return receiver_.getArraySize();
            }

            @Override
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert receiverValue instanceof CurrentScopeView.SubtractedKeys : "Invalid library usage. Library does not accept given receiver.";
                CurrentScopeView.SubtractedKeys receiver_ = (CurrentScopeView.SubtractedKeys) receiverValue;
                InteropLibrary allKeysInterop__ = this.allKeysInterop_;
                // Passes the cached child, so allKeys messages use this node's specialization
                // instead of an uncached lookup.
                return receiver_.readArrayElement(index, allKeysInterop__);
            }

            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert receiverValue instanceof CurrentScopeView.SubtractedKeys : "Invalid library usage. Library does not accept given receiver.";
                CurrentScopeView.SubtractedKeys receiver_ = (CurrentScopeView.SubtractedKeys) receiverValue;
                InteropLibrary allKeysInterop__ = this.allKeysInterop_;
                return receiver_.isArrayElementReadable(index, allKeysInterop__);
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                // MONOMORPHIC reports that this node serves one receiver shape, unlike the shared
                // Uncached, which reports MEGAMORPHIC.
                return com.oracle.truffle.api.nodes.NodeCost.MONOMORPHIC;
            }

        }

    }
}
