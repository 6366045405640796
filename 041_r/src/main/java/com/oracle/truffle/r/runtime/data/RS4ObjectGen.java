/*
 * Connects polyglot interop messages sent to an RS4Object (language, source location, display
 * string, meta object and member access) to that object's own methods, and registers this mapping
 * with the Truffle library framework when the class is initialized. The framework asks the export
 * object for one of two InteropLibrary implementations. Uncached builds or fetches uncached
 * helpers on every call and runs behind a TruffleBoundary. Cached keeps its helper nodes, call
 * targets and profiles in fields and creates them lazily, under the node lock, the first time each
 * message is used. A bitmask in state_ records which messages are already set up, so later calls
 * take a fast path that reads only fields.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.RRuntimeASTAccess.ArrayAttributeAccess;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RFunction.ExplicitCall;
import com.oracle.truffle.r.runtime.interop.Foreign2R;
import com.oracle.truffle.r.runtime.interop.R2Foreign;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RS4Object.class)
final class RS4ObjectGen {

    /**
     * Resolved once per class load and read only by the accepts assertions, which check that an
     * RS4Object receiver reports no dynamic dispatch target and so is served by this static
     * export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Never instantiated; the class only holds the nested export types and the static registration
     * block.
     */
    private RS4ObjectGen() {
    }

    /**
     * The export object handed to LibraryExport.register; the framework calls it to obtain a
     * cached or uncached InteropLibrary for a given RS4Object receiver.
     */
    @GeneratedBy(RS4Object.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary and to RS4Object receivers; the false argument
            // marks it as not a default export.
            super(InteropLibrary.class, RS4Object.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // With assertions on, this fails fast if the framework asks for a library for a
            // receiver of another type; without them a wrong receiver is only caught later, at the
            // cast in each message.
            assert receiverValue instanceof RS4Object;
            // A new Uncached is made on every request; it holds only a context reference, so there
            // is no per-receiver state to keep apart.
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            // Each call returns a fresh Cached, which the caller is expected to insert into its
            // node tree before sending messages.
            assert receiverValue instanceof RS4Object;
            return new Cached();
        }

        /**
         * Every message casts the receiver and calls the matching RS4Object method directly,
         * passing uncached helper instances in the slots where Cached passes its stored fields.
         */
        @GeneratedBy(RS4Object.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is built and read only by toDisplayString, which
             * needs the current RContext.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @SuppressWarnings("static-method")
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                // The returned check is a plain instanceof, so acceptance depends on the
                // receiver's class alone and never on its state.
                assert !(receiverValue instanceof RS4Object) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "" + "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof RS4Object;
            }

            @SuppressWarnings("static-method")
            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of any node tree, so it cannot own child
                // nodes; this is why every helper it uses is an uncached or freshly built one.
                return false;
            }

            @SuppressWarnings("static-method")
            @Override
            public NodeCost getCost() {
                // Reports megamorphic cost because one instance serves every receiver without
                // specializing on any of them.
                return NodeCost.MEGAMORPHIC;
            }

            @SuppressWarnings("static-method")
            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiverValue) {
                // accepts is called here only inside an assertion, so with assertions off a
                // receiver of another type fails at the cast instead.
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The cast is to RTruffleBaseObject, not RS4Object, so the call resolves to
                // whatever implementation RS4Object inherits or overrides from that base type.
                return ((RTruffleBaseObject) receiverValue).hasLanguage();
            }

            @SuppressWarnings("static-method")
            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiverValue).getLanguage();
            }

            @SuppressWarnings("static-method")
            @TruffleBoundary
            @Override
            public boolean hasSourceLocation(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiverValue).hasSourceLocation();
            }

            @SuppressWarnings("static-method")
            @TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiverValue).getSourceLocation();
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // toDisplayString is reached through the RBaseObject type; the cast succeeds for
                // any RS4Object that is an RBaseObject.
                RBaseObject receiverValue_ = (RBaseObject) receiverValue;
                // The context is fetched on each call rather than cached, so the current RContext
                // at call time is the one that is used.
                return receiverValue_.toDisplayString(allowSideEffects, truffleRLanguageContextReference_.get());
            }

            @SuppressWarnings("static-method")
            @TruffleBoundary
            @Override
            public boolean hasMetaObject(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // hasMetaObject and getMetaObject are dispatched through RBaseObject in the same
                // way as toDisplayString.
                return ((RBaseObject) receiverValue).hasMetaObject();
            }

            @SuppressWarnings("static-method")
            @TruffleBoundary
            @Override
            public Object getMetaObject(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiverValue).getMetaObject();
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                return receiverValue_.hasMembers();
            }

            @SuppressWarnings("static-method")
            @TruffleBoundary
            @Override
            public Object getMembers(Object receiverValue, boolean includeInternal) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                // The uncached array attribute accessor comes from a static RS4Object helper;
                // Cached passes its stored arrayAttribute in this slot instead.
                return receiverValue_.getMembers(includeInternal, RS4Object.getUncachedArrayAttrAccess());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                // Readability and modifiability checks take only the attribute accessor; Cached
                // specializes each of them separately, under its own state bit.
                return receiverValue_.isMemberReadable(member, RS4Object.getUncachedArrayAttrAccess());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                return receiverValue_.isMemberModifiable(member, RS4Object.getUncachedArrayAttrAccess());
            }

            @SuppressWarnings("static-method")
            @TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // isMemberInsertable takes no helpers, so neither implementation keeps any state
                // for it.
                return ((RS4Object) receiverValue).isMemberInsertable(member);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                // A call target is obtained from RS4Object.createAccessCallTarget on every call,
                // together with an uncached IndirectCallNode and ConditionProfile; Cached obtains
                // these once and shares them with readMember and invokeMember.
                return receiverValue_.isMemberInvocable(member, RS4Object.createAccessCallTarget(), IndirectCallNode.getUncached(), RS4Object.getUncachedArrayAttrAccess(), ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object readMember(Object receiverValue, String member) throws UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                // Same helper set as isMemberInvocable, with an R2Foreign instance placed first in
                // the argument list.
                return receiverValue_.readMember(member, R2Foreign.getUncached(), RS4Object.createAccessCallTarget(), IndirectCallNode.getUncached(), RS4Object.getUncachedArrayAttrAccess(), ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public void writeMember(Object receiverValue, String member, Object value) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                // Writes use the update call target, not the access call target; the two uncached
                // ConditionProfile arguments fill the slots that Cached fills with
                // unknownIdentifier and writeMemberNode__isModifiable_.
                receiverValue_.writeMember(member, value, Foreign2R.getUncached(), RS4Object.getUncachedArrayAttrAccess(), RS4Object.createUpdateCallTarget(), IndirectCallNode.getUncached(), ConditionProfile.getUncached(),
                                ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object invokeMember(Object receiverValue, String member, Object... arguments) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                // The two ConditionProfile arguments fill the unknownIdentifier and
                // invokeMemberNode__isFunction_ slots of Cached; ExplicitCall is the last helper.
                return receiverValue_.invokeMember(member, arguments, RS4Object.createAccessCallTarget(), IndirectCallNode.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached(),
                                RFunction.ExplicitCall.getUncached());
            }
        }

        /**
         * An adoptable node whose helpers live in fields; each message has a fast path guarded by
         * a state_ bit and a slow AndSpecialize path that fills the fields and sets that bit.
         */
        @GeneratedBy(RS4Object.class)
        private static final class Cached extends InteropLibrary {

            /**
             * One bit per message, from 0b1 toDisplayString up through 0b10 getMembers, 0b100
             * isMemberReadable, 0b1000 isMemberModifiable, 0b10000 isMemberInvocable, 0b100000
             * readMember, 0b1000000 writeMember and 0b10000000 invokeMember. Bits are only ever
             * OR-ed in, never cleared. The field is volatile so the fast paths may read it without
             * the lock, and compilation-final so compiled code treats it as a constant.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Shared by getMembers, isMemberReadable, isMemberModifiable, isMemberInvocable,
             * readMember and writeMember; whichever of them specializes first sets it, and the
             * rest reuse that accessor.
             */
            @Child private ArrayAttributeAccess arrayAttribute;
            /**
             * Shared by isMemberInvocable, readMember and invokeMember, and set only when still
             * null.
             */
            @CompilationFinal private CallTarget accessCallTarget;
            /**
             * Shared by isMemberInvocable, readMember, writeMember and invokeMember; it is adopted
             * as a child through insert when first created.
             */
            @Child private IndirectCallNode indirectCallNode;
            /**
             * A binary profile shared by the same four messages as indirectCallNode and passed in
             * the slot that the Uncached variant fills with ConditionProfile.getUncached().
             */
            @CompilationFinal private ConditionProfile unknownIdentifier;
            /**
             * Null until toDisplayString first specializes; it is looked up only once.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * The fields below belong to a single message each and are assigned without a null
             * check during that message's specialization.
             */
            @Child private R2Foreign readMemberNode__r2Foreign_;
            @Child private Foreign2R writeMemberNode__foreign2R_;
            @CompilationFinal private CallTarget writeMemberNode__ct_;
            @CompilationFinal private ConditionProfile writeMemberNode__isModifiable_;
            @CompilationFinal private ConditionProfile invokeMemberNode__isFunction_;
            @Child private ExplicitCall invokeMemberNode__c_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof RS4Object) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "" + "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof RS4Object;
            }

            @Override
            public boolean hasLanguage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // With assertions on, this confirms the instance was adopted into a node tree
                // before use; the cached helpers and getLock assume a parent exists.
                assert assertAdopted();
                return ((RS4Object) receiverValue).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RS4Object) receiverValue).getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RS4Object) receiverValue).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RS4Object) receiverValue).getSourceLocation();
            }

            @Override
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                // state_ is read once into a local so that the bit test and the later branch both
                // see one consistent value.
                int state = state_;
                if ((state & 0b1) != 0 /* is-active toDisplayStringNode_(RBaseObject, boolean, ContextReference<RContext>) */) {
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // When bit 0b1 is set the context reference is non-null, because the
                    // specializer assigns it before it publishes the bit.
                    RContext toDisplayStringNode__ctx__ = truffleRLanguageContextReference__.get();
                    return receiverValue_.toDisplayString(allowSideEffects, toDisplayStringNode__ctx__);
                }
                // Leaving compiled code here discards it, so the code recompiled after
                // specialization sees the new state_ as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toDisplayStringNode_AndSpecialize(receiverValue_, allowSideEffects);
            }

            private Object toDisplayStringNode_AndSpecialize(RBaseObject receiverValue_, boolean allowSideEffects) {
                // Every AndSpecialize method follows the same pattern. It locks, rereads state_,
                // fills any missing fields, sets its bit, unlocks, and only then calls into
                // RS4Object, so the receiver's own code never runs while the lock is held.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // The state is reread under the lock so that bits set by another thread since the
                // fast-path read are kept when this bit is OR-ed in.
                int state = state_;
                try {
                    RContext toDisplayStringNode__ctx__;
                    ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__1 == null) {
                        // The reference is assigned to the field and the local at once; a
                        // concurrent specializer that got the lock first may already have set it,
                        // in which case the lookup is skipped.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    toDisplayStringNode__ctx__ = truffleRLanguageContextReference__1.get();
                    // The volatile write of state_ comes after the field assignment, so a thread
                    // that sees bit 0b1 on the fast path also sees the non-null reference.
                    this.state_ = state | 0b1 /* add-active toDisplayStringNode_(RBaseObject, boolean, ContextReference<RContext>) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverValue_.toDisplayString(allowSideEffects, toDisplayStringNode__ctx__);
                } finally {
                    // hasLock is still true only when an exception was thrown before the explicit
                    // unlock, so the lock is released exactly once on every path.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only bit 0b1 decides the result. For example, state_ of 0b10 (only getMembers
                // set up) reports UNINITIALIZED, while 0b1 or 0b11 reports MONOMORPHIC.
                int state = state_;
                if ((state & 0b1) == 0 /* is-not-active toDisplayStringNode_(RBaseObject, boolean, ContextReference<RContext>) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean hasMetaObject(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RS4Object) receiverValue).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RS4Object) receiverValue).getMetaObject();
            }

            @Override
            public boolean hasMembers(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Messages without helper arguments have no state bit and always go straight to
                // the receiver.
                return ((RS4Object) receiverValue).hasMembers();
            }

            @Override
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                int state = state_;
                if ((state & 0b10) != 0 /* is-active getMembersNode_(RS4Object, boolean, ArrayAttributeAccess) */) {
                    // On the fast path arrayAttribute is non-null, because this bit is set only
                    // after the specializer has made sure the field holds an accessor.
                    return receiverValue_.getMembers(includeInternal, this.arrayAttribute);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMembersNode_AndSpecialize(receiverValue_, includeInternal);
            }

            private Object getMembersNode_AndSpecialize(RS4Object receiverValue_, boolean includeInternal) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // A new accessor is created each time this specialization runs. If it is a
                    // Node it is adopted through insert, and the field keeps the first accessor
                    // ever stored.
                    ArrayAttributeAccess getMembersNode__arrayAttrAccess___ = RS4Object.createCachedArrayAttrAccess();
                    if (getMembersNode__arrayAttrAccess___ instanceof Node) {
                        super.insert((Node) getMembersNode__arrayAttrAccess___);
                    }
                    // The null check lets an accessor stored earlier by another message's
                    // specialization remain in use, so all six member messages share a single
                    // arrayAttribute.
                    if (this.arrayAttribute == null) {
                        this.arrayAttribute = getMembersNode__arrayAttrAccess___;
                    }
                    // Bit 0b10 is published only after arrayAttribute is known to be set, which
                    // keeps the fast path's unchecked field read valid.
                    this.state_ = state | 0b10 /* add-active getMembersNode_(RS4Object, boolean, ArrayAttributeAccess) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverValue_.getMembers(includeInternal, this.arrayAttribute);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                int state = state_;
                // The fast path passes the stored accessor; until bit 0b100 is set the call
                // instead goes to the slow path, which leaves compiled code.
                if ((state & 0b100) != 0 /* is-active isMemberReadableNode_(RS4Object, String, ArrayAttributeAccess) */) {
                    return receiverValue_.isMemberReadable(member, this.arrayAttribute);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNode_AndSpecialize(receiverValue_, member);
            }

            private boolean isMemberReadableNode_AndSpecialize(RS4Object receiverValue_, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // This mirrors getMembers specialization: a new accessor is created and
                    // adopted if it is a Node, and the shared field is only filled when empty.
                    ArrayAttributeAccess isMemberReadableNode__arrayAttrAccess___ = RS4Object.createCachedArrayAttrAccess();
                    if (isMemberReadableNode__arrayAttrAccess___ instanceof Node) {
                        super.insert((Node) isMemberReadableNode__arrayAttrAccess___);
                    }
                    if (this.arrayAttribute == null) {
                        this.arrayAttribute = isMemberReadableNode__arrayAttrAccess___;
                    }
                    this.state_ = state | 0b100 /* add-active isMemberReadableNode_(RS4Object, String, ArrayAttributeAccess) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverValue_.isMemberReadable(member, this.arrayAttribute);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberModifiable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                int state = state_;
                // Same guard as isMemberReadable, but on bit 0b1000, so each of the two checks
                // specializes independently even though both use the same accessor.
                if ((state & 0b1000) != 0 /* is-active isMemberModifiableNode_(RS4Object, String, ArrayAttributeAccess) */) {
                    return receiverValue_.isMemberModifiable(member, this.arrayAttribute);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableNode_AndSpecialize(receiverValue_, member);
            }

            private boolean isMemberModifiableNode_AndSpecialize(RS4Object receiverValue_, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // As in the other accessor-only specializations, the field keeps whichever
                    // accessor was stored first.
                    ArrayAttributeAccess isMemberModifiableNode__arrayAttrAccess___ = RS4Object.createCachedArrayAttrAccess();
                    if (isMemberModifiableNode__arrayAttrAccess___ instanceof Node) {
                        super.insert((Node) isMemberModifiableNode__arrayAttrAccess___);
                    }
                    if (this.arrayAttribute == null) {
                        this.arrayAttribute = isMemberModifiableNode__arrayAttrAccess___;
                    }
                    this.state_ = state | 0b1000 /* add-active isMemberModifiableNode_(RS4Object, String, ArrayAttributeAccess) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverValue_.isMemberModifiable(member, this.arrayAttribute);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberInsertable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RS4Object) receiverValue).isMemberInsertable(member);
            }

            @Override
            public boolean isMemberInvocable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                int state = state_;
                // All four helpers here are shared fields, so once readMember or invokeMember has
                // specialized, this specialization only has to add its own bit.
                if ((state & 0b10000) != 0 /* is-active isMemberInvocableNode_(RS4Object, String, CallTarget, IndirectCallNode, ArrayAttributeAccess, ConditionProfile) */) {
                    return receiverValue_.isMemberInvocable(member, this.accessCallTarget, this.indirectCallNode, this.arrayAttribute, this.unknownIdentifier);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableNode_AndSpecialize(receiverValue_, member);
            }

            private boolean isMemberInvocableNode_AndSpecialize(RS4Object receiverValue_, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Each shared helper is created only if still null, so the order in which
                    // isMemberInvocable, readMember, writeMember and invokeMember first run does
                    // not change which instances they share.
                    if (this.accessCallTarget == null) {
                        this.accessCallTarget = RS4Object.createAccessCallTarget();
                    }
                    if (this.indirectCallNode == null) {
                        // insert adopts the new IndirectCallNode as a child of this library node
                        // before it is stored.
                        this.indirectCallNode = super.insert(IndirectCallNode.create());
                    }
                    ArrayAttributeAccess isMemberInvocableNode__arrayAttrAccess___ = RS4Object.createCachedArrayAttrAccess();
                    if (isMemberInvocableNode__arrayAttrAccess___ instanceof Node) {
                        super.insert((Node) isMemberInvocableNode__arrayAttrAccess___);
                    }
                    if (this.arrayAttribute == null) {
                        this.arrayAttribute = isMemberInvocableNode__arrayAttrAccess___;
                    }
                    if (this.unknownIdentifier == null) {
                        // A binary profile created once and shared with readMember, writeMember
                        // and invokeMember.
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    this.state_ = state | 0b10000 /* add-active isMemberInvocableNode_(RS4Object, String, CallTarget, IndirectCallNode, ArrayAttributeAccess, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverValue_.isMemberInvocable(member, this.accessCallTarget, this.indirectCallNode, this.arrayAttribute, this.unknownIdentifier);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readMember(Object receiverValue, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                int state = state_;
                if ((state & 0b100000) != 0 /* is-active readMemberNode_(RS4Object, String, R2Foreign, CallTarget, IndirectCallNode, ArrayAttributeAccess, ConditionProfile) */) {
                    // Uses the read-only R2Foreign field plus the four helpers shared with
                    // isMemberInvocable.
                    return receiverValue_.readMember(member, this.readMemberNode__r2Foreign_, this.accessCallTarget, this.indirectCallNode, this.arrayAttribute, this.unknownIdentifier);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(receiverValue_, member);
            }

            private Object readMemberNode_AndSpecialize(RS4Object receiverValue_, String member) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Only readMember uses this field, so it is set unconditionally during
                    // readMember specialization and needs no null check.
                    this.readMemberNode__r2Foreign_ = super.insert(R2Foreign.create());
                    if (this.accessCallTarget == null) {
                        this.accessCallTarget = RS4Object.createAccessCallTarget();
                    }
                    if (this.indirectCallNode == null) {
                        this.indirectCallNode = super.insert(IndirectCallNode.create());
                    }
                    // As in the other specializations, the accessor is adopted if it is a Node and
                    // stored only when the shared field is empty.
                    ArrayAttributeAccess readMemberNode__arrayAttrAccess___ = RS4Object.createCachedArrayAttrAccess();
                    if (readMemberNode__arrayAttrAccess___ instanceof Node) {
                        super.insert((Node) readMemberNode__arrayAttrAccess___);
                    }
                    if (this.arrayAttribute == null) {
                        this.arrayAttribute = readMemberNode__arrayAttrAccess___;
                    }
                    if (this.unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    // Bit 0b100000 is set only after all five helpers passed to the fast path are
                    // non-null.
                    this.state_ = state | 0b100000 /* add-active readMemberNode_(RS4Object, String, R2Foreign, CallTarget, IndirectCallNode, ArrayAttributeAccess, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverValue_.readMember(member, this.readMemberNode__r2Foreign_, this.accessCallTarget, this.indirectCallNode, this.arrayAttribute, this.unknownIdentifier);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeMember(Object receiverValue, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                int state = state_;
                if ((state & 0b1000000) != 0 /* is-active writeMemberNode_(RS4Object, String, Object, Foreign2R, ArrayAttributeAccess, CallTarget, IndirectCallNode, ConditionProfile, ConditionProfile) */) {
                    // unknownIdentifier and writeMemberNode__isModifiable_ fill the two profile
                    // slots, in that order; keeping this order matters because both have the same
                    // type.
                    receiverValue_.writeMember(member, value, this.writeMemberNode__foreign2R_, this.arrayAttribute, this.writeMemberNode__ct_, this.indirectCallNode, this.unknownIdentifier, this.writeMemberNode__isModifiable_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberNode_AndSpecialize(receiverValue_, member, value);
            }

            private void writeMemberNode_AndSpecialize(RS4Object receiverValue_, String member, Object value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Foreign2R is used only by writeMember, so it is assigned unconditionally,
                    // like the R2Foreign field in readMember.
                    this.writeMemberNode__foreign2R_ = super.insert(Foreign2R.create());
                    ArrayAttributeAccess writeMemberNode__arrayAttrAccess___ = RS4Object.createCachedArrayAttrAccess();
                    if (writeMemberNode__arrayAttrAccess___ instanceof Node) {
                        super.insert((Node) writeMemberNode__arrayAttrAccess___);
                    }
                    if (this.arrayAttribute == null) {
                        this.arrayAttribute = writeMemberNode__arrayAttrAccess___;
                    }
                    // The update call target is stored apart from accessCallTarget, so writes use
                    // a different target from reads and invocations.
                    this.writeMemberNode__ct_ = RS4Object.createUpdateCallTarget();
                    if (this.indirectCallNode == null) {
                        // The IndirectCallNode is shared, so a write may reuse the node created by
                        // readMember, isMemberInvocable or invokeMember.
                        this.indirectCallNode = super.insert(IndirectCallNode.create());
                    }
                    if (this.unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    // This second profile belongs to writeMember alone, unlike the shared
                    // unknownIdentifier.
                    this.writeMemberNode__isModifiable_ = ConditionProfile.createBinaryProfile();
                    this.state_ = state | 0b1000000 /* add-active writeMemberNode_(RS4Object, String, Object, Foreign2R, ArrayAttributeAccess, CallTarget, IndirectCallNode, ConditionProfile, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    receiverValue_.writeMember(member, value, this.writeMemberNode__foreign2R_, this.arrayAttribute, this.writeMemberNode__ct_, this.indirectCallNode, this.unknownIdentifier, this.writeMemberNode__isModifiable_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object invokeMember(Object receiverValue, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RS4Object receiverValue_ = (RS4Object) receiverValue;
                int state = state_;
                if ((state & 0b10000000) != 0 /* is-active invokeMemberNode_(RS4Object, String, Object[], CallTarget, IndirectCallNode, ConditionProfile, ConditionProfile, ExplicitCall) */) {
                    // invokeMember passes the caller's arguments array unchanged, together with
                    // the shared access target, call node and profile and its own isFunction
                    // profile and ExplicitCall.
                    return receiverValue_.invokeMember(member, arguments, this.accessCallTarget, this.indirectCallNode, this.unknownIdentifier, this.invokeMemberNode__isFunction_, this.invokeMemberNode__c_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(receiverValue_, member, arguments);
            }

            private Object invokeMemberNode_AndSpecialize(RS4Object receiverValue_, String member, Object[] arguments) throws UnknownIdentifierException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    if (this.accessCallTarget == null) {
                        this.accessCallTarget = RS4Object.createAccessCallTarget();
                    }
                    if (this.indirectCallNode == null) {
                        this.indirectCallNode = super.insert(IndirectCallNode.create());
                    }
                    if (this.unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    // A profile used only by invokeMember, assigned unconditionally during its
                    // specialization.
                    this.invokeMemberNode__isFunction_ = ConditionProfile.createBinaryProfile();
                    ExplicitCall invokeMemberNode__c___ = ExplicitCall.create();
                    // ExplicitCall.create may or may not return a Node; it is adopted only when it
                    // is one, and it is stored in either case.
                    if (invokeMemberNode__c___ instanceof Node) {
                        super.insert((Node) invokeMemberNode__c___);
                    }
                    this.invokeMemberNode__c_ = invokeMemberNode__c___;
                    // Bit 0b10000000 is set last, after invokeMemberNode__c_ is assigned, so the
                    // fast path never sees a null ExplicitCall.
                    this.state_ = state | 0b10000000 /* add-active invokeMemberNode_(RS4Object, String, Object[], CallTarget, IndirectCallNode, ConditionProfile, ConditionProfile, ExplicitCall) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverValue_.invokeMember(member, arguments, this.accessCallTarget, this.indirectCallNode, this.unknownIdentifier, this.invokeMemberNode__isFunction_, this.invokeMemberNode__c_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }
    }

    static {
        // Runs once when this class is initialized and registers a single InteropLibraryExports
        // instance for RS4Object; the framework then calls its createCached and createUncached
        // methods.
        LibraryExport.register(RS4Object.class, new InteropLibraryExports());
    }
}
