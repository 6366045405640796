/*
 * Exposes VariablesMapObject through InteropLibrary as a scope object with readable and writable
 * members. A static initializer registers the export, and its factories build a new uncached or
 * cached library on each request. Most messages assert that accepts holds, cast the receiver and
 * forward to the receiver's method of the same name. writeMember is the exception, because the
 * receiver's writeMember also needs an InteropLibrary for the written value. The uncached variant
 * looks that library up on every call. The cached variant keeps a per-node list of at most nine
 * value-specific libraries, selected by bits in state_0_, and once that list overflows it switches
 * for good to uncached lookups behind a boundary.
 */
package com.oracle.truffle.espresso;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(EspressoScope.VariablesMapObject.class)
final class VariablesMapObjectGen {

    /**
     * Used only inside the accepts assertions, to confirm that an accepted receiver has no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies the libraries for written values: getUncached on the uncached and generic paths,
     * create for cached list entries.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private VariablesMapObjectGen() {
    }

    static {
        // The export becomes visible to library lookups for VariablesMapObject once this class is
        // initialized.
        LibraryExport.register(EspressoScope.VariablesMapObject.class, new InteropLibraryExports());
    }

    @GeneratedBy(EspressoScope.VariablesMapObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, EspressoScope.VariablesMapObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof EspressoScope.VariablesMapObject;
            // A fresh instance is built for each request rather than a shared one.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof EspressoScope.VariablesMapObject;
            // Each Cached carries its own specialization state and child nodes and is expected to
            // be adopted (see assertAdopted), so instances cannot be shared.
            return new Cached();
        }

        @GeneratedBy(EspressoScope.VariablesMapObject.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // For a VariablesMapObject the uncached DynamicDispatchLibrary must report no
                // dispatch target (null). The result is a plain instanceof test, so null yields
                // false.
                assert !(receiver instanceof EspressoScope.VariablesMapObject) || VariablesMapObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoScope.VariablesMapObject;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                // With assertions off, a wrong receiver fails at the cast with ClassCastException
                // rather than this message.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariablesMapObject) receiver).hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isScope(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariablesMapObject) receiver).isScope();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariablesMapObject) receiver).hasLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariablesMapObject) receiver).getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariablesMapObject) receiver).toDisplayString(allowSideEffects);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariablesMapObject) receiver).readMember(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariablesMapObject) receiver).getMembers(includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariablesMapObject) receiver).isMemberReadable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariablesMapObject) receiver).isMemberModifiable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeMember(Object receiver, String member, Object value) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject mapReceiver = (EspressoScope.VariablesMapObject) receiver;
                // The value's library is resolved on every call and handed to the receiver, which
                // uses it to work with the value. Exceptions from the receiver pass through
                // unchanged.
                mapReceiver.writeMember(member, value, VariablesMapObjectGen.INTEROP_LIBRARY_.getUncached(value));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EspressoScope.VariablesMapObject) receiver).isMemberInsertable(member);
            }
        }

        @GeneratedBy(EspressoScope.VariablesMapObject.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Field handle on writeMember0_cache that provides the volatile read and
             * compare-and-set used in executeAndSpecialize, so two threads that specialize at once
             * cannot silently drop each other's list entries.
             */
            static final InlineSupport.ReferenceField<VariablesMapObjectGen.InteropLibraryExports.Cached.WriteMember0Data> WRITE_MEMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeMember0_cache", VariablesMapObjectGen.InteropLibraryExports.Cached.WriteMember0Data.class);
            /**
             * Bit 0b1 means the per-value library list is in use, and bit 0b10 means the generic
             * uncached path is in use; 0 means writeMember has not run yet. Because the field is
             * CompilationFinal, compiled code treats it as a constant, and any change is preceded
             * by transferToInterpreterAndInvalidate in writeMember.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of WriteMember0Data. The newest entry comes first,
             * because each new node's next_ points at the previous head.
             */
            @Child @InlineSupport.UnsafeAccessedField private VariablesMapObjectGen.InteropLibraryExports.Cached.WriteMember0Data writeMember0_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof EspressoScope.VariablesMapObject) || VariablesMapObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoScope.VariablesMapObject;
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cached holds node state, so it must be adopted into a tree before any message is
                // sent; the assertion checks this only when assertions are enabled.
                assert assertAdopted();
                return ((EspressoScope.VariablesMapObject) receiver).hasMembers();
            }

            @Override
            public boolean isScope(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoScope.VariablesMapObject) receiver).isScope();
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoScope.VariablesMapObject) receiver).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoScope.VariablesMapObject) receiver).getLanguage();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoScope.VariablesMapObject) receiver).toDisplayString(allowSideEffects);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoScope.VariablesMapObject) receiver).readMember(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoScope.VariablesMapObject) receiver).getMembers(includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoScope.VariablesMapObject) receiver).isMemberReadable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoScope.VariablesMapObject) receiver).isMemberModifiable(member);
            }

            @Override
            @ExplodeLoop
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoScope.VariablesMapObject mapReceiver = (EspressoScope.VariablesMapObject) receiver;
                // The state is read once so that both bit tests in this call see the same
                // snapshot.
                int state_0 = state_0_;
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active writeMember(String, Object, InteropLibrary) */) {
                        // ExplodeLoop unrolls this walk in compiled code. The first entry whose
                        // library accepts the value is used.
                        for (VariablesMapObjectGen.InteropLibraryExports.Cached.WriteMember0Data s0_ = this.writeMember0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(value)) {
                                mapReceiver.writeMember(member, value, s0_.interop_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active writeMember(String, Object, InteropLibrary) */) {
                        writeMemberBoundary(state_0, mapReceiver, member, value);
                        return;
                    }
                }
                // Reached on the first call, or when no cached entry accepts the value. Example:
                // with state 0b1 and two entries, a value of a third kind lands here, and
                // executeAndSpecialize adds a third entry.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(mapReceiver, member, value);
            }

            @CompilerDirectives.TruffleBoundary
            private void writeMemberBoundary(int state_0, EspressoScope.VariablesMapObject mapReceiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(value);
                    mapReceiver.writeMember(member, value, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Slow path, run in the interpreter. It first reuses or extends the cached list, and
             * once the list is full it switches the node to the generic path.
             */
            private void executeAndSpecialize(EspressoScope.VariablesMapObject mapReceiver, String member, Object value) throws UnknownIdentifierException, UnsupportedMessageException {
                int state_0 = state_0_;
                // After the generic bit is set, the list is never consulted or grown again.
                if ((state_0 & 0b10) == 0 /* is-not-active writeMember(String, Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        // The volatile read gives the head that compareAndSet later compares
                        // against.
                        VariablesMapObjectGen.InteropLibraryExports.Cached.WriteMember0Data s0_ = WRITE_MEMBER0_CACHE_UPDATER.getVolatile(this);
                        VariablesMapObjectGen.InteropLibraryExports.Cached.WriteMember0Data s0_original = s0_;
                        // Counts the entries that reject the value. An entry that accepts it,
                        // possibly added meanwhile by another thread, is reused instead of adding
                        // a duplicate.
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(value))) {
                                break;
                            }
                            count0_++;
                        }
                        if (s0_ == null) {
                            // The limit is nine entries. Example: with nine entries and none
                            // accepting, count0_ is 9, nothing is inserted, and the loop exits to
                            // the generic path below.
                            if (count0_ < (9)) {
                                // The new node is linked in front of the head read above and
                                // adopted as a child of this node.
                                s0_ = this.insert((new VariablesMapObjectGen.InteropLibraryExports.Cached.WriteMember0Data(s0_original)));
                                {
                                    // The created library is specialized for this value and
                                    // adopted by the entry. The null check that follows rejects an
                                    // initializer returning null.
                                    InteropLibrary interop__ = (InteropLibrary) s0_.insert((INTEROP_LIBRARY_.create(value)));
                                    Objects.requireNonNull(interop__,
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interop_ = interop__;
                                }
                                // another thread changed the cache list meanwhile; retry
                                if (!(WRITE_MEMBER0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_))) {
                                    // The node built in this round is discarded, and the next
                                    // round rescans from the current head.
                                    continue;
                                }
                                // The active bit is set only after the new head has been
                                // published.
                                this.state_0_ = state_0 = state_0 | 0b1 /* add-active writeMember(String, Object, InteropLibrary) */;
                            }
                        }
                        // Holds an entry that was matched or newly inserted; the write then goes
                        // through that entry's library.
                        if (s0_ != null) {
                            mapReceiver.writeMember(member, value, s0_.interop_);
                            return;
                        }
                        // Reached only when the list is full and no entry accepted the value.
                        break;
                    }
                }
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Generic path: the value's library is looked up uncached with this node as
                    // the encapsulating node, and the previous one is restored in finally.
                    interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(value);
                    // Dropping the list means the fast path can no longer pick a cached entry, so
                    // only the generic path remains.
                    this.writeMember0_cache = null;
                    // Clears bit 0b1 and sets bit 0b10. Example: 0b1 & 0xfffffffe is 0, and 0 |
                    // 0b10 is 0b10.
                    this.state_0_ = state_0 = state_0 & 0xfffffffe /* remove-active writeMember(String, Object, InteropLibrary) */ | 0b10 /* add-active writeMember(String, Object, InteropLibrary) */;
                    mapReceiver.writeMember(member, value, interop__);
                    return;
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((EspressoScope.VariablesMapObject) receiver).isMemberInsertable(member);
            }

            /**
             * One list entry: a library specialized for one kind of value, plus the link to the
             * next older entry.
             */
            @GeneratedBy(EspressoScope.VariablesMapObject.class)
            @DenyReplace
            private static final class WriteMember0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Declared as a child so that the whole chain stays adopted under the Cached node.
                 */
                @Child VariablesMapObjectGen.InteropLibraryExports.Cached.WriteMember0Data next_;
                @Child InteropLibrary interop_;

                /**
                 * The library is assigned after construction, in executeAndSpecialize, once the
                 * node has been adopted.
                 */
                WriteMember0Data(VariablesMapObjectGen.InteropLibraryExports.Cached.WriteMember0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }
}
