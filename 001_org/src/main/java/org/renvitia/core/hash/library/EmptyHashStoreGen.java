/*
 * Registers an export of HashStoreLibrary for EmptyHashStore receivers and supplies two
 * implementations that forward each library message to the matching EmptyHashStore method. The
 * static initializer registers HashStoreLibraryExports when the class loads, and that export hands
 * out an Uncached instance for calls made without a node, or a fresh Cached node for a call site
 * that adopts it. Both implementations accept a receiver by a plain instanceof test and cast it
 * before delegating. Only set and replace differ between the two. Cached keeps its specialization
 * state in state_0_: bit 0 marks that a dispatched HashStoreLibrary child exists for set, and bits
 * 1 to 12 belong to the inlined PropagateSharingNode that replace uses.
 */
package org.renvitia.core.hash.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.collections.PEBiFunction;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.hash.RubyHash;
import org.renvitia.language.objects.shared.PropagateSharingNode;
import org.renvitia.language.objects.shared.PropagateSharingNodeGen;

@GeneratedBy(EmptyHashStore.class)
final class EmptyHashStoreGen {

    /**
     * Used only inside assertions, to confirm that an EmptyHashStore receiver does not declare
     * dynamic dispatch, which this export does not handle.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Source of the library instance handed to EmptyHashStore.set: the uncached library on the
     * Uncached path, and a dispatched child created from it on the Cached path.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory.resolve(HashStoreLibrary.class);

    private EmptyHashStoreGen() {
    }

    static {
        // Runs once when the class is initialized, so the export is known before any
        // HashStoreLibrary lookup for an EmptyHashStore receiver.
        LibraryExport.register(EmptyHashStore.class, new HashStoreLibraryExports());
    }

    @GeneratedBy(EmptyHashStore.class)
    private static final class HashStoreLibraryExports extends LibraryExport<HashStoreLibrary> {

        private HashStoreLibraryExports() {
            // Binds this export to HashStoreLibrary for the exact receiver class EmptyHashStore.
            super(HashStoreLibrary.class, EmptyHashStore.class, false, false, 0);
        }

        @Override
        protected HashStoreLibrary createUncached(Object receiver) {
            // The check runs only with assertions enabled; each call returns a new Uncached
            // instance.
            assert receiver instanceof EmptyHashStore;
            HashStoreLibrary uncachedDispatch_ = (new Uncached());
            return uncachedDispatch_;
        }

        @Override
        protected HashStoreLibrary createCached(Object receiver) {
            assert receiver instanceof EmptyHashStore;
            // Each cached request gets its own node, because Cached carries per-site state in
            // state_0_ and its child fields.
            return new Cached();
        }

        @GeneratedBy(EmptyHashStore.class)
        @DenyReplace
        private static final class Uncached extends HashStoreLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // The same instanceof test decides acceptance in both implementations, so an
                // EmptyHashStore is the only receiver either one accepts.
                assert !(receiver instanceof EmptyHashStore) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EmptyHashStore;
            }

            @Override
            public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
                // Rather than a boundary, this path invalidates and leaves compiled code whenever
                // it is reached, so lookups on this path always run in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EmptyHashStore) receiver).lookupOrDefault(frame, hash, key, defaultNode);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EmptyHashStore dispatchedReceiver_ = ((EmptyHashStore) receiver);
                // The store gets the uncached HashStoreLibrary as its library argument, so no node
                // has to be created or adopted on this path.
                return dispatchedReceiver_.set(hash, key, value, byIdentity, HASH_STORE_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void clear(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((EmptyHashStore) receiver).clear(hash);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object delete(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EmptyHashStore) receiver).delete(hash, key);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object deleteLast(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EmptyHashStore) receiver).deleteLast(hash, key);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object eachEntry(Object receiver, RubyHash hash, EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EmptyHashStore) receiver).eachEntry(hash, callback, state);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object eachEntrySafe(Object receiver, RubyHash hash, EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EmptyHashStore) receiver).eachEntrySafe(hash, callback, state);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void replace(Object receiver, RubyHash hash, RubyHash other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                EmptyHashStore dispatchedReceiver_ = ((EmptyHashStore) receiver);
                // Supplies the uncached PropagateSharingNode with this as the node argument, which
                // matches the inlined-node call shape used by Cached.replace.
                dispatchedReceiver_.replace(hash, other, PropagateSharingNodeGen.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RubyArray shift(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EmptyHashStore) receiver).shift(hash);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void rehash(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((EmptyHashStore) receiver).rehash(hash);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean verify(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((EmptyHashStore) receiver).verify(hash);
            }

        }

        @GeneratedBy(EmptyHashStore.class)
        private static final class Cached extends HashStoreLibrary {

            /**
             * Updater for state_0_, which this node shares with the inlined PropagateSharingNode
             * through sub-updaters over separate bit ranges.
             */
            private static final InlineSupport.StateField STATE_0_ReplaceNode__UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * One static inlined node serves every Cached instance: it reads bits 1 to 8 and 9 to
             * 12 of state_0_ and the three replaceNode fields of whichever node is passed as its
             * binding, so each instance keeps its own state.
             */
            private static final PropagateSharingNode INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, STATE_0_ReplaceNode__UPDATER.subUpdater(1, 8), STATE_0_ReplaceNode__UPDATER.subUpdater(9, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "replaceNode__replace_propagateSharing__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "replaceNode__replace_propagateSharing__field3_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "replaceNode__replace_propagateSharing__field4_", Node.class)));

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Dispatched library for set, created on first use; it stays null until bit 0 of
             * state_0_ is set.
             */
            @Child private HashStoreLibrary packedHashStoreLibrary;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object replaceNode__replace_propagateSharing__field2_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object replaceNode__replace_propagateSharing__field3_;
            @Child @InlineSupport.UnsafeAccessedField private Node replaceNode__replace_propagateSharing__field4_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof EmptyHashStore) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EmptyHashStore;
            }

            @Override
            public Object lookupOrDefault(Object receiver, Frame frame, RubyHash hash, Object key, PEBiFunction defaultNode) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Checks, with assertions on, that this node sits in an AST before it is used.
                assert HashStoreLibraryExports.assertAdopted(this);
                return ((EmptyHashStore) receiver).lookupOrDefault(frame, hash, key, defaultNode);
            }

            @Override
            public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                EmptyHashStore dispatchedReceiver_ = ((EmptyHashStore) receiver);
                int state_0 = state_0_;
                // Fast path: bit 0 is set and the child is present. Example: a new node has
                // state_0_ = 0, so the first set specializes and leaves it at 1; later calls pass
                // this test.
                if ((state_0 & 0b1) != 0 /* is-active setNode(EmptyHashStore, RubyHash, Object, Object, boolean, HashStoreLibrary) */) {
                    HashStoreLibrary packedHashStoreLibrary__ = this.packedHashStoreLibrary;
                    if (packedHashStoreLibrary__ != null) {
                        return dispatchedReceiver_.set(hash, key, value, byIdentity, packedHashStoreLibrary__);
                    }
                }
                // Reaching specialization from compiled code discards that code, because the
                // node's state is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return setNode_AndSpecialize(dispatchedReceiver_, hash, key, value, byIdentity);
            }

            private boolean setNode_AndSpecialize(EmptyHashStore dispatchedReceiver_, RubyHash hash, Object key, Object value, boolean byIdentity) {
                int state_0 = state_0_;
                // insert adopts the new dispatched library as a child of this node; the argument 1
                // is its cache limit.
                HashStoreLibrary packedHashStoreLibrary__ = this.insert((HASH_STORE_LIBRARY_.createDispatched(1)));
                Objects.requireNonNull(packedHashStoreLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the child's construction before its publication, so another thread that
                // reads the field sees a fully built library.
                VarHandle.storeStoreFence();
                this.packedHashStoreLibrary = packedHashStoreLibrary__;
                // The bit goes on only after the field is stored, and the fast path also checks
                // the field for null, so a set bit never leads to a null child.
                state_0 = state_0_ = state_0 | 0b1 /* add-active setNode(EmptyHashStore, RubyHash, Object, Object, boolean, HashStoreLibrary) */;
                boolean setNode__resultValue_ = dispatchedReceiver_.set(hash, key, value, byIdentity, packedHashStoreLibrary__);
                return setNode__resultValue_;
            }

            @Override
            public void clear(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                ((EmptyHashStore) receiver).clear(hash);
            }

            @Override
            public Object delete(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                return ((EmptyHashStore) receiver).delete(hash, key);
            }

            @Override
            public Object deleteLast(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                return ((EmptyHashStore) receiver).deleteLast(hash, key);
            }

            @Override
            public Object eachEntry(Object receiver, RubyHash hash, EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                return ((EmptyHashStore) receiver).eachEntry(hash, callback, state);
            }

            @Override
            public Object eachEntrySafe(Object receiver, RubyHash hash, EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                return ((EmptyHashStore) receiver).eachEntrySafe(hash, callback, state);
            }

            @Override
            public void replace(Object receiver, RubyHash hash, RubyHash other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                EmptyHashStore dispatchedReceiver_ = ((EmptyHashStore) receiver);
                // Passing this as the binding makes the static inlined PropagateSharingNode read
                // and write this node's state_0_ bits and replaceNode fields.
                Node bindings_ = (this);
                dispatchedReceiver_.replace(hash, other, INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_, bindings_);
            }

            @Override
            public RubyArray shift(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                return ((EmptyHashStore) receiver).shift(hash);
            }

            @Override
            public void rehash(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                ((EmptyHashStore) receiver).rehash(hash);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean verify(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                return ((EmptyHashStore) receiver).verify(hash);
            }

        }

    }
}
