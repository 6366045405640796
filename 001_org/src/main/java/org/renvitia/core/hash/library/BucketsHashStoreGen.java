/*
 * Connects BucketsHashStore receivers to HashStoreLibrary by registering an export whose cached
 * and uncached library objects unwrap the receiver and forward each message to the matching
 * BucketsHashStore method, along with the helper nodes and profiles that method takes. The
 * uncached variant passes shared uncached helpers and cannot be adopted into a node tree. The
 * cached variant is a Node that builds its helpers on first use. For lookupOrDefault, set, delete
 * and eachEntry it checks a flag bit in state_0_ plus the cached field; on a miss it leaves
 * compiled code, creates and publishes the helper, sets the bit, then calls through. Inlined
 * profiles and nodes are static singletons whose state lives in bit ranges and reference fields of
 * the node passed with them, so that node must be the object owning those fields.
 */
package org.renvitia.core.hash.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.collections.PEBiFunction;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.hash.FreezeHashKeyIfNeededNode;
import org.renvitia.core.hash.FreezeHashKeyIfNeededNodeGen;
import org.renvitia.core.hash.RubyHash;
import org.renvitia.language.objects.shared.PropagateSharingNode;
import org.renvitia.language.objects.shared.PropagateSharingNodeGen;

/**
 * Holder with a private constructor and no instances; its static initializer performs the
 * registration, and everything else is nested types.
 */
@GeneratedBy(BucketsHashStore.class)
final class BucketsHashStoreGen {

    /**
     * Resolved once and read only inside the two accepts assertions, which check that a
     * BucketsHashStore receiver reports no dynamic dispatch target, since this export is bound to
     * the receiver class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private BucketsHashStoreGen() {
    }

    static {
        // Runs when the class is initialized, so HashStoreLibrary can resolve the exports below
        // for BucketsHashStore receivers; this is the only place a HashStoreLibraryExports is
        // created.
        LibraryExport.register(BucketsHashStore.class, new HashStoreLibraryExports());
    }

    @GeneratedBy(BucketsHashStore.class)
    private static final class HashStoreLibraryExports extends LibraryExport<HashStoreLibrary> {

        private HashStoreLibraryExports() {
            // Names the library class and the receiver class this export serves; the remaining
            // arguments are fixed for this export.
            super(HashStoreLibrary.class, BucketsHashStore.class, false, false, 0);
        }

        @Override
        protected HashStoreLibrary createUncached(Object receiver) {
            assert receiver instanceof BucketsHashStore ;
            return new Uncached();
        }

        @Override
        protected HashStoreLibrary createCached(Object receiver) {
            assert receiver instanceof BucketsHashStore;
            return new Cached();
        }

        @GeneratedBy(BucketsHashStore.class)
        @DenyReplace
        private static final class Uncached extends HashStoreLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Returns true exactly for BucketsHashStore instances; other receivers must be
                // sent through a different export.
                assert !(receiver instanceof BucketsHashStore) || BucketsHashStoreGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof BucketsHashStore;
            }

            @Override
            public Object lookupOrDefault(Object arg0Value_, Frame arg1Value, RubyHash arg2Value, Object arg3Value, PEBiFunction arg4Value) {
                // This message is not a TruffleBoundary; instead it leaves compiled code before
                // doing anything, so the uncached lookup runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                BucketsHashStore arg0Value = (BucketsHashStore) arg0Value_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Frame, key and default function pass straight through; the uncached
                // LookupEntryNode and condition profile take the place of the cached child and the
                // inlined found profile used in Cached.
                return arg0Value.lookupOrDefault(arg1Value, arg2Value, arg3Value, arg4Value, BucketsHashStoreFactory.LookupEntryNodeGen.getUncached(), InlinedConditionProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean set(Object receiver, RubyHash hash, Object key, Object value, boolean byIdentity) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                BucketsHashStore arg0Value = (BucketsHashStore)receiver;
                // Argument order must match BucketsHashStore.set: key freezing, sharing for the
                // key then for the value (the same uncached node twice here), lookup, then the
                // four condition profiles Cached calls missing, bucket collision, appending and
                // resize.
                return arg0Value.set(hash, key, value, byIdentity, FreezeHashKeyIfNeededNodeGen.getUncached(), PropagateSharingNodeGen.getUncached(), PropagateSharingNodeGen.getUncached(), BucketsHashStoreFactory.LookupEntryNodeGen.getUncached(), InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object delete(Object receiver, RubyHash hash, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                BucketsHashStore arg0Value = (BucketsHashStore)receiver;
                // Same lookup helper as lookupOrDefault plus one profile, which Cached calls the
                // missing profile.
                return arg0Value.delete(hash, key, BucketsHashStoreFactory.LookupEntryNodeGen.getUncached(), InlinedConditionProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object deleteLast(Object receiver, RubyHash hash, Object expectedLast) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                BucketsHashStore arg0Value = (BucketsHashStore)receiver;
                return arg0Value.deleteLast(hash, expectedLast, InlinedConditionProfile.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object eachEntry(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                BucketsHashStore arg0Value = (BucketsHashStore)receiver;
                // Passes this library as the HashStoreLibrary argument, and an uncached
                // LoopConditionProfile in place of the per-instance profile Cached creates for
                // eachEntry.
                return arg0Value.eachEntry(hash, callback, state, this, LoopConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object eachEntrySafe(Object receiver, RubyHash hash, HashStoreLibrary.EachEntryCallback callback, Object state) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                BucketsHashStore arg0Value = (BucketsHashStore)receiver;
                return arg0Value.eachEntrySafe(hash, callback, state, this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void replace(Object receiver, RubyHash hash, RubyHash other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                BucketsHashStore arg0Value = (BucketsHashStore)receiver;
                // A single uncached PropagateSharingNode serves replace, matching the one inlined
                // sharing node Cached keeps for it.
                arg0Value.replace(hash, other, PropagateSharingNodeGen.getUncached(), this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RubyArray shift(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                BucketsHashStore arg0Value = (BucketsHashStore)receiver;
                return arg0Value.shift(hash, this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void rehash(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                BucketsHashStore arg0Value = (BucketsHashStore)receiver;
                arg0Value.rehash(hash, this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean verify(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                BucketsHashStore arg0Value = (BucketsHashStore)receiver;
                return arg0Value.verify(hash);
            }

        }

        @GeneratedBy(BucketsHashStore.class)
        private static final class Cached extends HashStoreLibrary {

            /**
             * This updater and the delete and deleteLast ones all target Cached.state_0_ and are
             * kept apart only by the bit ranges their profiles take: bits 0-3 are flags, 4-5 the
             * found profile, 6-7 delete missing, 8-9 deleteLast single entry; any new range must
             * not overlap these.
             */
            private static final InlineSupport.StateField STATE_0_LookupOrDefaultNode__UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Updaters for the two int fields of SetNode_SetData, obtained through its lookup_()
             * so its private fields can be reached.
             */
            private static final InlineSupport.StateField SET_SET_NODE__SET_STATE_0_UPDATER = InlineSupport.StateField.create(SetNode_SetData.lookup_(), "set_state_0_");
            private static final InlineSupport.StateField SET_SET_NODE__SET_STATE_1_UPDATER = InlineSupport.StateField.create(SetNode_SetData.lookup_(), "set_state_1_");
            private static final InlineSupport.StateField STATE_0_DeleteNode__UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_0_DeleteLastNode__UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField REPLACE_REPLACE_NODE__REPLACE_STATE_0_UPDATER = InlineSupport.StateField.create(ReplaceNode_ReplaceData.lookup_(), "replace_state_0_");

            /**
             * Inlined objects are shared statics with no state of their own: each reads and writes
             * the bit range and reference fields given here on whatever node is passed with it, so
             * a profile on a Cached range must be called with the Cached instance.
             */
            private static final InlinedConditionProfile INLINED_LOOKUP_OR_DEFAULT_NODE__LOOKUP_OR_DEFAULT_FOUND_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, Cached.STATE_0_LookupOrDefaultNode__UPDATER.subUpdater(4, 2)));
            /**
             * set_state_0_ is packed: bits 0-4 freeze-key node, 5-12 and 13-16 key sharing, 17-24
             * and 25-28 value sharing, 29-30 missing profile, so 31 of 32 bits are used; each
             * inlined node also gets its own reference fields in SetNode_SetData.
             */
            private static final FreezeHashKeyIfNeededNode INLINED_SET_NODE__SET_FREEZE_HASH_KEY_IF_NEEDED_ = FreezeHashKeyIfNeededNodeGen.inline(InlineSupport.InlineTarget.create(FreezeHashKeyIfNeededNode.class, Cached.SET_SET_NODE__SET_STATE_0_UPDATER.subUpdater(0, 5), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_freezeHashKeyIfNeeded__field1_", Node.class)));
            private static final PropagateSharingNode INLINED_SET_NODE__SET_PROPAGATE_SHARING_KEY_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, Cached.SET_SET_NODE__SET_STATE_0_UPDATER.subUpdater(5, 8), Cached.SET_SET_NODE__SET_STATE_0_UPDATER.subUpdater(13, 4), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingKey__field2_", Object.class), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingKey__field3_", Object.class), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingKey__field4_", Node.class)));
            private static final PropagateSharingNode INLINED_SET_NODE__SET_PROPAGATE_SHARING_VALUE_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, Cached.SET_SET_NODE__SET_STATE_0_UPDATER.subUpdater(17, 8), Cached.SET_SET_NODE__SET_STATE_0_UPDATER.subUpdater(25, 4), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingValue__field2_", Object.class), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingValue__field3_", Object.class), InlineSupport.ReferenceField.create(SetNode_SetData.lookup_(), "setNode__set_propagateSharingValue__field4_", Node.class)));
            private static final InlinedConditionProfile INLINED_SET_NODE__SET_MISSING_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, Cached.SET_SET_NODE__SET_STATE_0_UPDATER.subUpdater(29, 2)));
            /**
             * The other three set profiles sit in set_state_1_, two bits each: collision 0-1,
             * appending 2-3, resize 4-5.
             */
            private static final InlinedConditionProfile INLINED_SET_NODE__SET_BUCKET_COLLISION_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, Cached.SET_SET_NODE__SET_STATE_1_UPDATER.subUpdater(0, 2)));
            private static final InlinedConditionProfile INLINED_SET_NODE__SET_APPENDING_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, Cached.SET_SET_NODE__SET_STATE_1_UPDATER.subUpdater(2, 2)));
            private static final InlinedConditionProfile INLINED_SET_NODE__SET_RESIZE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, Cached.SET_SET_NODE__SET_STATE_1_UPDATER.subUpdater(4, 2)));
            private static final InlinedConditionProfile INLINED_DELETE_NODE__DELETE_MISSING_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, Cached.STATE_0_DeleteNode__UPDATER.subUpdater(6, 2)));
            private static final InlinedConditionProfile INLINED_DELETE_LAST_NODE__DELETE_LAST_SINGLE_ENTRY_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, Cached.STATE_0_DeleteLastNode__UPDATER.subUpdater(8, 2)));
            /**
             * Replace's sharing node takes replace_state_0_ bits 0-7 and 8-11 plus three reference
             * fields of ReplaceNode_ReplaceData, the same shape as the key sharing node in set.
             */
            private static final PropagateSharingNode INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_ = PropagateSharingNodeGen.inline(InlineSupport.InlineTarget.create(PropagateSharingNode.class, Cached.REPLACE_REPLACE_NODE__REPLACE_STATE_0_UPDATER.subUpdater(0, 8), Cached.REPLACE_REPLACE_NODE__REPLACE_STATE_0_UPDATER.subUpdater(8, 4), InlineSupport.ReferenceField.create(ReplaceNode_ReplaceData.lookup_(), "replaceNode__replace_propagateSharing__field2_", Object.class), InlineSupport.ReferenceField.create(ReplaceNode_ReplaceData.lookup_(), "replaceNode__replace_propagateSharing__field3_", Object.class), InlineSupport.ReferenceField.create(ReplaceNode_ReplaceData.lookup_(), "replaceNode__replace_propagateSharing__field4_", Node.class)));

            /**
             * Bits 0-3 are specialization flags and bits 4-9 hold inlined profile state; as it is
             * CompilationFinal, the specialize paths that set flag bits are entered only after
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * One LookupEntryNode shared by lookupOrDefault, set and delete; whichever specializes
             * first creates it and the others reuse it.
             */
            @Node.Child private BucketsHashStore.LookupEntryNode lookup;
            /**
             * Owns set's inlined state; set takes its fast path only when this is non-null and bit
             * 0b10 is set.
             */
            @Node.Child private SetNode_SetData setNode__set_cache;
            /**
             * Created on eachEntry's first call and published before bit 0b1000 is set.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile eachEntryNode__eachEntry_loopProfile_;
            /**
             * Non-null once replace has run; it is the only marker of replace's specialization and
             * owns the state of its inlined sharing node.
             */
            @Node.Child private ReplaceNode_ReplaceData replaceNode__replace_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof BucketsHashStore) || BucketsHashStoreGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof BucketsHashStore;
            }

            @Override
            public Object lookupOrDefault(Object arg0Value_, Frame arg1Value, RubyHash arg2Value, Object arg3Value, PEBiFunction arg4Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // Besides the receiver check, the cached library must already be adopted into a
                // node tree, since its helpers are inserted as children beneath it.
                assert HashStoreLibraryExports.assertAdopted(this);
                BucketsHashStore arg0Value = (BucketsHashStore) arg0Value_;
                int state_0 = state_0_;
                // Both the flag and the child are checked, so a null child never reaches the store
                // method even if the flag is already set.
                if ((state_0 & 0b1) != 0) {
                    BucketsHashStore.LookupEntryNode lookup__ = this.lookup;
                    if (lookup__ != null) {
                        Node node__ = this;
                        // node__ is this because the found profile's state is in bits 4-5 of this
                        // object's state_0_.
                        return arg0Value.lookupOrDefault(arg1Value, arg2Value, arg3Value, arg4Value, lookup__, INLINED_LOOKUP_OR_DEFAULT_NODE__LOOKUP_OR_DEFAULT_FOUND_, node__);
                    }
                }
                // Not yet specialized: leaving compiled code first lets the CompilationFinal
                // fields change without compiled code keeping old assumptions.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return lookupOrDefaultNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            private Object lookupOrDefaultNode_AndSpecialize(BucketsHashStore arg0Value, Frame arg1Value, RubyHash arg2Value, Object arg3Value, PEBiFunction arg4Value) {
                int state_0 = this.state_0_;
                Node node__ = null;
                BucketsHashStore.LookupEntryNode lookup__ = this.lookup;
                // Reuse a LookupEntryNode that set or delete may already have created; otherwise
                // create one and adopt it under this library through insert.
                if (lookup__ == null) {
                    lookup__ = this.insert(BucketsHashStoreFactory.LookupEntryNodeGen.create());
                    if (lookup__ == null) {
                        // A null cached value could not be told apart from the uninitialized
                        // field, so it is rejected.
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Published only if still unset; the store-store fence orders the node's
                // construction before the reference store, so a reader that sees the field sees a
                // complete node.
                if (lookup == null) {
                    VarHandle.storeStoreFence();
                    this.lookup = lookup__;
                }
                {
                    node__ = this;
                    // The flag is set after the child is stored, so when the fast path sees bit
                    // 0b1 the child is already in place; the call then runs with the new child.
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    return arg0Value.lookupOrDefault(arg1Value, arg2Value, arg3Value, arg4Value, lookup__, INLINED_LOOKUP_OR_DEFAULT_NODE__LOOKUP_OR_DEFAULT_FOUND_, node__);
                }
            }

            @Override
            public boolean set(Object arg0Value_, RubyHash arg1Value, Object arg2Value, Object arg3Value, boolean arg4Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                BucketsHashStore arg0Value = (BucketsHashStore) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10) != 0) {
                    SetNode_SetData s0_ = this.setNode__set_cache;
                    if (s0_ != null) {
                        BucketsHashStore.LookupEntryNode lookup__ = this.lookup;
                        if (lookup__ != null) {
                            // set's inlined nodes keep their state in SetNode_SetData, so the
                            // child, not this library, is the node passed with them; passing this
                            // would touch the wrong fields.
                            Node node__ = s0_;
                            return arg0Value.set(arg1Value, arg2Value, arg3Value, arg4Value, INLINED_SET_NODE__SET_FREEZE_HASH_KEY_IF_NEEDED_, INLINED_SET_NODE__SET_PROPAGATE_SHARING_KEY_, INLINED_SET_NODE__SET_PROPAGATE_SHARING_VALUE_, lookup__, INLINED_SET_NODE__SET_MISSING_, INLINED_SET_NODE__SET_BUCKET_COLLISION_, INLINED_SET_NODE__SET_APPENDING_, INLINED_SET_NODE__SET_RESIZE_, node__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return setNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            private boolean setNode_AndSpecialize(BucketsHashStore arg0Value, RubyHash arg1Value, Object arg2Value, Object arg3Value, boolean arg4Value) {
                int state_0 = this.state_0_;
                Node node__ = null;
                // Every specialization of set inserts a fresh data node under this library; a new
                // lookup node is adopted by that data node rather than by this.
                SetNode_SetData s0_ = this.insert(new SetNode_SetData());
                BucketsHashStore.LookupEntryNode lookup__ = this.lookup;
                if (lookup__ == null) {
                    lookup__ = s0_.insert(BucketsHashStoreFactory.LookupEntryNodeGen.create());
                    if (lookup__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (lookup == null) {
                    // No fence precedes this store, but the fence below still orders it before the
                    // cache and flag are published.
                    this.lookup = lookup__;
                }
                {
                    node__ = (s0_);
                    // Fencing before publishing s0_ makes its fields and the lookup store visible
                    // first; bit 0b10 is set only afterwards.
                    VarHandle.storeStoreFence();
                    this.setNode__set_cache = s0_;
                    state_0 = state_0 | 0b10;
                    this.state_0_ = state_0;
                    return arg0Value.set(arg1Value, arg2Value, arg3Value, arg4Value, INLINED_SET_NODE__SET_FREEZE_HASH_KEY_IF_NEEDED_, INLINED_SET_NODE__SET_PROPAGATE_SHARING_KEY_, INLINED_SET_NODE__SET_PROPAGATE_SHARING_VALUE_, lookup__, INLINED_SET_NODE__SET_MISSING_, INLINED_SET_NODE__SET_BUCKET_COLLISION_, INLINED_SET_NODE__SET_APPENDING_, INLINED_SET_NODE__SET_RESIZE_, node__);
                }
            }

            @Override
            public Object delete(Object arg0Value_, RubyHash arg1Value, Object arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                BucketsHashStore arg0Value = (BucketsHashStore) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100) != 0) {
                    BucketsHashStore.LookupEntryNode lookup__ = this.lookup;
                    if (lookup__ != null) {
                        Node node__ = this;
                        // As with lookupOrDefault, the missing profile lives in this object's
                        // state_0_ (bits 6-7), so this is the node passed.
                        return arg0Value.delete(arg1Value, arg2Value, lookup__, INLINED_DELETE_NODE__DELETE_MISSING_, node__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return deleteNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            private Object deleteNode_AndSpecialize(BucketsHashStore arg0Value, RubyHash arg1Value, Object arg2Value) {
                int state_0 = this.state_0_;
                Node node__ = null;
                BucketsHashStore.LookupEntryNode lookup__ = this.lookup;
                if (lookup__ == null) {
                    // Same shared-lookup rule as lookupOrDefault: created here only if neither
                    // lookupOrDefault nor set made it first.
                    lookup__ = this.insert(BucketsHashStoreFactory.LookupEntryNodeGen.create());
                    if (lookup__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (lookup == null) {
                    VarHandle.storeStoreFence();
                    this.lookup = lookup__;
                }
                {
                    node__ = this;
                    // Bit 0b100 marks delete; for example after lookupOrDefault and delete have
                    // both run, bits 0-3 read 0b0101.
                    state_0 = state_0 | 0b100;
                    this.state_0_ = state_0;
                    return arg0Value.delete(arg1Value, arg2Value, lookup__, INLINED_DELETE_NODE__DELETE_MISSING_, node__);
                }
            }

            @Override
            public Object deleteLast(Object arg0Value_, RubyHash arg1Value, Object arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                BucketsHashStore arg0Value = (BucketsHashStore) arg0Value_;
                // deleteLast needs no cached child, only its single-entry profile in bits 8-9 of
                // state_0_, so it calls straight through with no specialize step.
                Node node__ = this;
                return arg0Value.deleteLast(arg1Value, arg2Value, INLINED_DELETE_LAST_NODE__DELETE_LAST_SINGLE_ENTRY_, node__);
            }

            @Override
            public Object eachEntry(Object arg0Value_, RubyHash arg1Value, EachEntryCallback arg2Value, Object arg3Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                BucketsHashStore arg0Value = (BucketsHashStore) arg0Value_;
                int state_0 = state_0_;
                // The fast path needs both bit 0b1000 and a non-null profile; otherwise it falls
                // to the specialize path below.
                if ((state_0 & 0b1000) != 0) {
                    LoopConditionProfile loopProfile__ = this.eachEntryNode__eachEntry_loopProfile_;
                    if (loopProfile__ != null) {
                        HashStoreLibrary hashStoreLibrary__ = this;
                        return arg0Value.eachEntry(arg1Value, arg2Value, arg3Value, hashStoreLibrary__, loopProfile__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return eachEntryNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            private Object eachEntryNode_AndSpecialize(BucketsHashStore arg0Value, RubyHash arg1Value, EachEntryCallback arg2Value, Object arg3Value) {
                int state_0 = this.state_0_;
                HashStoreLibrary hashStoreLibrary__ = null;
                {
                    hashStoreLibrary__ = this;
                    // Each Cached instance gets its own LoopConditionProfile, so loop profiling is
                    // not shared between library instances.
                    LoopConditionProfile loopProfile__ = LoopConditionProfile.create();
                    // Null in the field means "not yet created", so a null profile from create()
                    // is refused.
                    Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.eachEntryNode__eachEntry_loopProfile_ = loopProfile__;
                    state_0 = state_0 | 0b1000;
                    this.state_0_ = state_0;
                    return arg0Value.eachEntry(arg1Value, arg2Value, arg3Value, hashStoreLibrary__, loopProfile__);
                }
            }

            @Override
            public Object eachEntrySafe(Object arg0Value_, RubyHash arg1Value, EachEntryCallback arg2Value, Object arg3Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                BucketsHashStore arg0Value = (BucketsHashStore) arg0Value_;
                // eachEntrySafe, shift and rehash take only the library itself, so they keep no
                // cache and never specialize.
                HashStoreLibrary self__ = this;
                return arg0Value.eachEntrySafe(arg1Value, arg2Value, arg3Value, self__);
            }

            @Override
            public void replace(Object arg0Value_, RubyHash arg1Value, RubyHash arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                BucketsHashStore arg0Value = (BucketsHashStore) arg0Value_;
                // replace checks only its cache field; no bit of state_0_ belongs to it.
                ReplaceNode_ReplaceData s0_ = this.replaceNode__replace_cache;
                if (s0_ != null) {
                    Node node__ = s0_;
                    arg0Value.replace(arg1Value, arg2Value, INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_, node__);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.replaceNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            private void replaceNode_AndSpecialize(BucketsHashStore arg0Value, RubyHash arg1Value, RubyHash arg2Value) {
                Node node__ = null;
                // replace keeps no flag, so this path only inserts the data node, fences,
                // publishes it and runs with it as the node argument.
                ReplaceNode_ReplaceData s0_ = this.insert(new ReplaceNode_ReplaceData());
                {
                    node__ = (s0_);
                    VarHandle.storeStoreFence();
                    this.replaceNode__replace_cache = s0_;
                    arg0Value.replace(arg1Value, arg2Value, INLINED_REPLACE_NODE__REPLACE_PROPAGATE_SHARING_, node__);
                }
            }

            @Override
            public RubyArray shift(Object arg0Value_, RubyHash arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                BucketsHashStore arg0Value = (BucketsHashStore) arg0Value_;
                HashStoreLibrary node__ = this;
                return arg0Value.shift(arg1Value, node__);
            }

            @Override
            public void rehash(Object arg0Value_, RubyHash arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                BucketsHashStore arg0Value = (BucketsHashStore) arg0Value_;
                HashStoreLibrary hashStoreLibrary__ = this;
                arg0Value.rehash(arg1Value, hashStoreLibrary__);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean verify(Object receiver, RubyHash hash) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert HashStoreLibraryExports.assertAdopted(this);
                BucketsHashStore arg0Value = (BucketsHashStore)receiver;
                return arg0Value.verify(hash);
            }

            @GeneratedBy(BucketsHashStore.class)
            @DenyReplace
            private static final class SetNode_SetData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int set_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int set_state_1_;
                /**
                 * Node.Child fields adopt any node an inlined helper stores in them; the
                 * CompilationFinal Object fields are treated as constants by compiled code.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node setNode__set_freezeHashKeyIfNeeded__field1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object setNode__set_propagateSharingKey__field2_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object setNode__set_propagateSharingKey__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node setNode__set_propagateSharingKey__field4_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object setNode__set_propagateSharingValue__field2_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object setNode__set_propagateSharingValue__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node setNode__set_propagateSharingValue__field4_;

                SetNode_SetData() {
                }

                /**
                 * Supplies the Lookup through which Cached's updaters locate and access these
                 * private fields by name.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            @GeneratedBy(BucketsHashStore.class)
            @DenyReplace
            private static final class ReplaceNode_ReplaceData extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int replace_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object replaceNode__replace_propagateSharing__field2_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object replaceNode__replace_propagateSharing__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node replaceNode__replace_propagateSharing__field4_;

                ReplaceNode_ReplaceData() {
                }

                /**
                 * Same role as in SetNode_SetData: gives Cached's updaters access to these private
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }
    }
}
