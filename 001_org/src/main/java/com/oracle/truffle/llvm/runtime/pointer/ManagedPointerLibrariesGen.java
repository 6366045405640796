/*
 * Lets LLVMPointerImpl receivers, whose object field holds a wrapped value, answer messages of
 * four Truffle libraries: InteropLibrary, LLVMAsForeignLibrary, LLVMManagedWriteLibrary and
 * LLVMManagedReadLibrary. The static block registers one LibraryExport per library. Each export
 * builds either a Cached node, which specializes lazily by inserting helper nodes and setting bits
 * in its state fields, or an Uncached node, which passes uncached helpers behind TruffleBoundary.
 * Every message casts the receiver and forwards to a static method in CommonPointerLibraries or
 * ManagedPointerLibraries, handing over the helpers it needs. The two eager providers force
 * registration through init.
 */
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.provider.EagerExportProvider;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.utilities.TriState;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropInvokeNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropInvokeNodeGen;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMResolveForeignClassChainNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMResolveForeignClassChainNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetIndexPointerNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetIndexPointerNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignWriteNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignWriteNodeGen;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsDateNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsInstantNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotAsDateTimeNode.LLVMPolyglotAsTimeZoneNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsDateNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsInstantNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsTimeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotAsDateTimeNodeFactory.LLVMPolyglotAsTimeZoneNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotNativeBufferInfo;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotNativeBufferInfo.GetBufferSize;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotNativeBufferInfo.IsBufferWritable;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotNativeBufferInfoFactory.GetBufferSizeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotNativeBufferInfoFactory.IsBufferWritableNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferByteNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferDoubleNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferFloatNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferIntNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferLongNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBufferFactory.LLVMPolyglotReadBufferShortNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferByteNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferDoubleNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferFloatNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferIntNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferLongNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotWriteBufferFactory.LLVMPolyglotWriteBufferShortNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNode.Operation;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNodeGen.OperationNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.ManagedPointerLibraries.ForeignIdentityHashNode;
import com.oracle.truffle.llvm.runtime.pointer.ManagedPointerLibrariesFactory.ForeignIdentityHashNodeGen;

import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Objects;

@GeneratedBy(ManagedPointerLibraries.class)
public final class ManagedPointerLibrariesGen {

    /**
     * Resolved once when the class loads. Every export uses this factory to confirm that a
     * receiver dispatches to ManagedPointerLibraries before any message body runs, both in accepts
     * and in the assertions at the top of each message.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Interop factory with three roles: libraries bound to a pointer's wrapped object, dispatched
     * libraries for isMemberInvocable and toDisplayString that are not tied to one receiver, and
     * uncached lookups in the Uncached nodes.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * As-foreign factory. Its library for the wrapped object chooses between the internal and
     * foreign identity-hash paths, and it also backs isForeign and asForeign in the as-foreign
     * export.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LL_VM_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * Native-library factory, used only by isPointer and asPointer to query the wrapped object
     * about its native form, in both the cached and the uncached interop nodes.
     */
    private static final LibraryFactory<LLVMNativeLibrary> LL_VM_NATIVE_LIBRARY_ = LibraryFactory.resolve(LLVMNativeLibrary.class);

    static {
        // Runs once when this class is initialized. Without this call no library lookup would find
        // these exports for LLVMPointerImpl. The eager providers reach this block by calling init.
        LibraryExport.register(ManagedPointerLibraries.class, new InteropLibraryExports(), new LLVMAsForeignLibraryExports(), new LLVMManagedWriteLibraryExports(),
                        new LLVMManagedReadLibraryExports());
    }

    /**
     * Not meant to be instantiated; the class only holds the nested exports and the static
     * factories above.
     */
    private ManagedPointerLibrariesGen() {
    }

    /**
     * Calling this empty static method forces class initialization, and that runs the registration
     * block above; the body needs nothing more for that.
     */
    private static void init() {
    }

    /**
     * Interop export for LLVMPointerImpl. It hands out Cached nodes for call sites that adopt and
     * specialize them, and Uncached nodes for lookups that keep no state.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to the InteropLibrary and to receivers of class LLVMPointerImpl,
            // matching the casts in both factory methods below.
            super(InteropLibrary.class, LLVMPointerImpl.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            return new Cached(receiver);
        }

        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Cached extends InteropLibrary {

            /**
             * These three libraries are created for castReceiver.object in the constructor and are
             * never replaced, so accepts rejects any receiver whose wrapped object one of them
             * does not accept.
             */
            @Child private InteropLibrary receiverObjectInterop;
            @Child private LLVMAsForeignLibrary receiverObjectAsForeign;
            @Child private LLVMNativeLibrary receiverObjectNative;
            /**
             * Inserted in the constructor. Used by accepts and by the assertion at the top of
             * every message to confirm the receiver dispatches to ManagedPointerLibraries.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;
            /**
             * Bits 0 to 31 of state_0_ mark active cases in this order: doPointer (0b1), doOther
             * (0b10), then asDate, asTime, asTimeZone and asInstant, the member and array
             * messages, toDisplayString, doInternal (bit 19), doForeign (bit 20), and the buffer
             * messages up to readBufferFloat at bit 31.
             */
            @CompilationFinal private int state_0_;
            /**
             * Holds the bits that no longer fit in state_0_: writeBufferFloat (0b1),
             * readBufferDouble (0b10), writeBufferDouble (0b100) and isBufferWritable (0b1000).
             */
            @CompilationFinal private int state_1_;
            /**
             * Profile shared by getMembers, isMemberReadable and isMemberModifiable. Whichever of
             * them specializes first creates it, and the others reuse it.
             */
            @CompilationFinal private ConditionProfile isObject;
            /**
             * Class-chain node shared by readMember and writeMember, like getMember on the next
             * line. Only the read and write nodes below are per message.
             */
            @Child private LLVMResolveForeignClassChainNode getDirectClass;
            @Child private LLVMForeignGetMemberPointerNode getMember;
            /**
             * Profile shared by getArraySize, isArrayElementReadable and isArrayElementModifiable,
             * created by the first of them to specialize.
             */
            @CompilationFinal private ConditionProfile isArray;
            /**
             * Index-pointer node shared by readArrayElement and writeArrayElement, each of which
             * adds its own read or write node.
             */
            @Child private LLVMForeignGetIndexPointerNode getIndex;
            /**
             * Used only by the doPointer case of isIdenticalOrUndefined. It stays null until an
             * LLVMPointerImpl is first passed as other.
             */
            @Child private Operation pointerEquals;
            /**
             * The four date and time conversion nodes each belong to one message and are created
             * on that message's first call.
             */
            @Child private LLVMPolyglotAsDateNode asDateNode;
            @Child private LLVMPolyglotAsTimeNode asTimeNode;
            @Child private LLVMPolyglotAsTimeZoneNode asTimeZoneNode;
            @Child private LLVMPolyglotAsInstantNode asInstantNode;
            @Child private LLVMForeignReadNode readMemberNode;
            /**
             * Dispatched interop library for isMemberInvocable. Unlike receiverObjectInterop, it
             * is not bound to the wrapped object.
             */
            @Child private InteropLibrary isMemberInvocableNode;
            /**
             * Holder node that carries the invoke node; see InvokeMemberData below.
             */
            @Child private InvokeMemberData invokeMemberCache;
            @Child private LLVMForeignWriteNode writeMemberNode;
            @Child private LLVMForeignReadNode readArrayElementNode;
            @Child private LLVMForeignWriteNode writeArrayElementNode;
            /**
             * Dispatched library for the string side of toDisplayString. The object side reuses
             * receiverObjectInterop.
             */
            @Child private InteropLibrary toDisplayStringNode;
            /**
             * Created only the first time identityHashCode sees a wrapped object that its
             * as-foreign library reports as foreign.
             */
            @Child private ForeignIdentityHashNode foreignIdentityHashNode;
            /**
             * The buffer helpers from here down each serve exactly one buffer message and stay
             * null until that message first runs on this node.
             */
            @Child private GetBufferSize getBufferSizeNode;
            @Child private LLVMPolyglotReadBufferByteNode readBufferByteNode;
            @Child private LLVMPolyglotReadBufferNode readBufferNode;
            @Child private LLVMPolyglotWriteBufferByteNode writeBufferByteNode;
            @Child private LLVMPolyglotReadBufferShortNode readBufferShortNode;
            @Child private LLVMPolyglotWriteBufferShortNode writeBufferShortNode;
            @Child private LLVMPolyglotReadBufferIntNode readBufferIntNode;
            @Child private LLVMPolyglotWriteBufferIntNode writeBufferIntNode;
            @Child private LLVMPolyglotReadBufferLongNode readBufferLongNode;
            @Child private LLVMPolyglotWriteBufferLongNode writeBufferLongNode;
            @Child private LLVMPolyglotReadBufferFloatNode readBufferFloatNode;
            @Child private LLVMPolyglotWriteBufferFloatNode writeBufferFloatNode;
            @Child private LLVMPolyglotReadBufferDoubleNode readBufferDoubleNode;
            @Child private LLVMPolyglotWriteBufferDoubleNode writeBufferDoubleNode;
            @Child private IsBufferWritable isBufferWritableNode;

            /**
             * Each object library is created for the receiver's wrapped object, which is why
             * accepts must recheck that object later. Only the dispatch library is passed through
             * insert here.
             */
            protected Cached(Object receiver) {
                LLVMPointerImpl castReceiver = (LLVMPointerImpl) receiver;
                this.receiverObjectInterop = ManagedPointerLibrariesGen.INTEROP_LIBRARY_.create(castReceiver.object);
                this.receiverObjectAsForeign = ManagedPointerLibrariesGen.LL_VM_AS_FOREIGN_LIBRARY_.create(castReceiver.object);
                this.receiverObjectNative = ManagedPointerLibrariesGen.LL_VM_NATIVE_LIBRARY_.create(castReceiver.object);
                this.dynamicDispatch = insert(ManagedPointerLibrariesGen.DYNAMIC_DISPATCH_LIBRARY_.create(castReceiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // The three object checks run only after dispatch has matched. Any false result
                // tells the caller this node cannot serve the receiver, for example when the
                // pointer wraps an object that a bound library does not accept.
                if (dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class) {
                    if (!this.receiverObjectInterop.accepts(((LLVMPointerImpl) receiver).object)) {
                        return false;
                    }
                    if (!this.receiverObjectAsForeign.accepts(((LLVMPointerImpl) receiver).object)) {
                        return false;
                    }
                    if (!this.receiverObjectNative.accepts(((LLVMPointerImpl) receiver).object)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            /**
             * Guard for doOther. It fails only when doPointer is not yet active and other is a
             * pointer, so that call goes to specialization and activates doPointer instead.
             * Example: with state 0b10 and a pointer as other, it returns false.
             */
            private boolean isIdenticalOrUndefinedFallbackGuard_(int state_0, LLVMPointerImpl pointer, Object other) {
                if ((state_0 & 0b1) == 0 /* is-active doPointer(LLVMPointerImpl, LLVMPointerImpl, Operation) */ && other instanceof LLVMPointerImpl) {
                    return false;
                }
                return true;
            }

            @Override
            protected TriState isIdenticalOrUndefined(Object receiver, Object other) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                // If either case is active the fast path tries it; when none matches, control
                // falls through to specialization below.
                if ((state_0 & 0b11) != 0 /* is-active doPointer(LLVMPointerImpl, LLVMPointerImpl, Operation) || doOther(LLVMPointerImpl, Object) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doPointer(LLVMPointerImpl, LLVMPointerImpl, Operation) */ && other instanceof LLVMPointerImpl) {
                        LLVMPointerImpl otherPointer = (LLVMPointerImpl) other;
                        Operation equalsNode = this.pointerEquals;
                        if (equalsNode != null) {
                            // Reached only when the doPointer bit is set and the comparison node
                            // has been published, so the callee never gets a null node.
                            return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(pointer, otherPointer, equalsNode);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doOther(LLVMPointerImpl, Object) */ && isIdenticalOrUndefinedFallbackGuard_(state_0, pointer, other)) {
                        return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(pointer, other);
                    }
                }
                // Invalidates compiled code built on the current state before new bits are added,
                // so it is recompiled with the wider state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedAndSpecialize(pointer, other);
            }

            /**
             * Picks doPointer when other is an LLVMPointerImpl, inserting the comparison node and
             * adding 0b1. Otherwise it adds 0b10 for doOther. Example: a call with a string and
             * then one with a pointer leaves state_0_ at 0b11, after which both kinds take the
             * fast path.
             */
            private TriState isIdenticalOrUndefinedAndSpecialize(LLVMPointerImpl pointer, Object other) {
                int state_0 = state_0_;
                if (other instanceof LLVMPointerImpl) {
                    LLVMPointerImpl otherPointer = (LLVMPointerImpl) other;
                    // insert adopts the new node as a child of this library before it is used or
                    // stored.
                    Operation equalsNode = this.insert(OperationNodeGen.create());
                    Objects.requireNonNull(equalsNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the node's construction before the field write. Another thread that
                    // reads pointerEquals then sees a fully built node.
                    VarHandle.storeStoreFence();
                    this.pointerEquals = equalsNode;
                    // The bit is written after the field. Because the fast path also checks the
                    // field for null, it never calls doPointer without a node.
                    state_0 = state_0 | 0b1 /* add-active doPointer(LLVMPointerImpl, LLVMPointerImpl, Operation) */;
                    this.state_0_ = state_0;
                    return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(pointer, otherPointer, equalsNode);
                }
                // doOther needs no helper, so only its bit is added; no field is written or
                // fenced.
                state_0 = state_0 | 0b10 /* add-active doOther(LLVMPointerImpl, Object) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(pointer, other);
            }

            @Override
            public boolean isDate(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isDate((LLVMPointerImpl) receiver);
            }

            @Override
            public LocalDate asDate(Object receiver) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b100) != 0 /* is-active asDate(LLVMPointerImpl, LLVMPolyglotAsDateNode) */) {
                    LLVMPolyglotAsDateNode dateNode = this.asDateNode;
                    if (dateNode != null) {
                        return CommonPointerLibraries.asDate(pointer, dateNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDateAndSpecialize(pointer);
            }

            /**
             * Single-helper pattern used by most messages: create and insert the node, reject
             * null, fence, publish the field, add the bit, then answer this first call with the
             * new node. Example: after asDate and asTime each run once, state_0_ holds 0b1100.
             */
            private LocalDate asDateAndSpecialize(LLVMPointerImpl pointer) throws UnsupportedMessageException {
                int state_0 = state_0_;
                LLVMPolyglotAsDateNode dateNode = this.insert(LLVMPolyglotAsDateNodeGen.create());
                Objects.requireNonNull(dateNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asDateNode = dateNode;
                state_0 = state_0 | 0b100 /* add-active asDate(LLVMPointerImpl, LLVMPolyglotAsDateNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.asDate(pointer, dateNode);
            }

            @Override
            public boolean isTime(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isTime((LLVMPointerImpl) receiver);
            }

            @Override
            public LocalTime asTime(Object receiver) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b1000) != 0 /* is-active asTime(LLVMPointerImpl, LLVMPolyglotAsTimeNode) */) {
                    LLVMPolyglotAsTimeNode timeNode = this.asTimeNode;
                    if (timeNode != null) {
                        return CommonPointerLibraries.asTime(pointer, timeNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeAndSpecialize(pointer);
            }

            /**
             * Creates the time conversion node and adds 0b1000. The same node then serves every
             * later asTime call on this library.
             */
            private LocalTime asTimeAndSpecialize(LLVMPointerImpl pointer) throws UnsupportedMessageException {
                int state_0 = state_0_;
                LLVMPolyglotAsTimeNode timeNode = this.insert(LLVMPolyglotAsTimeNodeGen.create());
                Objects.requireNonNull(timeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asTimeNode = timeNode;
                state_0 = state_0 | 0b1000 /* add-active asTime(LLVMPointerImpl, LLVMPolyglotAsTimeNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.asTime(pointer, timeNode);
            }

            @Override
            public boolean isTimeZone(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isTimeZone((LLVMPointerImpl) receiver);
            }

            @Override
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b10000) != 0 /* is-active asTimeZone(LLVMPointerImpl, LLVMPolyglotAsTimeZoneNode) */) {
                    LLVMPolyglotAsTimeZoneNode timeZoneNode = this.asTimeZoneNode;
                    if (timeZoneNode != null) {
                        return CommonPointerLibraries.asTimeZone(pointer, timeZoneNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asTimeZoneAndSpecialize(pointer);
            }

            /**
             * Creates and publishes the time-zone node, then adds 0b10000 before answering the
             * first call.
             */
            private ZoneId asTimeZoneAndSpecialize(LLVMPointerImpl pointer) throws UnsupportedMessageException {
                int state_0 = state_0_;
                LLVMPolyglotAsTimeZoneNode timeZoneNode = this.insert(LLVMPolyglotAsTimeZoneNodeGen.create());
                Objects.requireNonNull(timeZoneNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asTimeZoneNode = timeZoneNode;
                state_0 = state_0 | 0b10000 /* add-active asTimeZone(LLVMPointerImpl, LLVMPolyglotAsTimeZoneNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.asTimeZone(pointer, timeZoneNode);
            }

            @Override
            public Instant asInstant(Object receiver) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b100000) != 0 /* is-active asInstant(LLVMPointerImpl, LLVMPolyglotAsInstantNode) */) {
                    LLVMPolyglotAsInstantNode instantNode = this.asInstantNode;
                    if (instantNode != null) {
                        return CommonPointerLibraries.asInstant(pointer, instantNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asInstantAndSpecialize(pointer);
            }

            /**
             * Creates and publishes the instant node and adds 0b100000 before answering this first
             * call.
             */
            private Instant asInstantAndSpecialize(LLVMPointerImpl pointer) throws UnsupportedMessageException {
                int state_0 = state_0_;
                LLVMPolyglotAsInstantNode instantNode = this.insert(LLVMPolyglotAsInstantNodeGen.create());
                Objects.requireNonNull(instantNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.asInstantNode = instantNode;
                state_0 = state_0 | 0b100000 /* add-active asInstant(LLVMPointerImpl, LLVMPolyglotAsInstantNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.asInstant(pointer, instantNode);
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasMembers((LLVMPointerImpl) receiver);
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000) != 0 /* is-active getMembers(LLVMPointerImpl, boolean, ConditionProfile) */) {
                    ConditionProfile profile = this.isObject;
                    if (profile != null) {
                        return CommonPointerLibraries.getMembers(pointer, includeInternal, profile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMembersAndSpecialize(pointer, includeInternal);
            }

            /**
             * Reuses isObject if isMemberReadable or isMemberModifiable already created it;
             * otherwise it creates a ConditionProfile. The three sharing messages thus end up with
             * one profile and one set of branch counts.
             */
            private Object getMembersAndSpecialize(LLVMPointerImpl pointer, boolean includeInternal) throws UnsupportedMessageException {
                int state_0 = state_0_;
                ConditionProfile profile;
                ConditionProfile sharedProfile = this.isObject;
                if (sharedProfile != null) {
                    profile = sharedProfile;
                } else {
                    profile = ConditionProfile.create();
                    if (profile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // The field is written only while it is still null, so a profile already installed
                // by another member message is kept together with the counts it has gathered.
                if (this.isObject == null) {
                    VarHandle.storeStoreFence();
                    this.isObject = profile;
                }
                // The shared profile only needs to exist; this bit records that getMembers itself
                // has specialized.
                state_0 = state_0 | 0b1000000 /* add-active getMembers(LLVMPointerImpl, boolean, ConditionProfile) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.getMembers(pointer, includeInternal, profile);
            }

            @Override
            public boolean isMemberReadable(Object receiver, String name) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000) != 0 /* is-active isMemberReadable(LLVMPointerImpl, String, ConditionProfile) */) {
                    ConditionProfile profile = this.isObject;
                    if (profile != null) {
                        return CommonPointerLibraries.isMemberReadable(pointer, name, profile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableAndSpecialize(pointer, name);
            }

            /**
             * Same reuse-or-create steps as getMembersAndSpecialize, then adds 0b10000000 and
             * passes name through unchanged.
             */
            private boolean isMemberReadableAndSpecialize(LLVMPointerImpl pointer, String name) {
                int state_0 = state_0_;
                ConditionProfile profile;
                ConditionProfile sharedProfile = this.isObject;
                if (sharedProfile != null) {
                    profile = sharedProfile;
                } else {
                    profile = ConditionProfile.create();
                    if (profile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.isObject == null) {
                    VarHandle.storeStoreFence();
                    this.isObject = profile;
                }
                state_0 = state_0 | 0b10000000 /* add-active isMemberReadable(LLVMPointerImpl, String, ConditionProfile) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.isMemberReadable(pointer, name, profile);
            }

            @Override
            public Object readMember(Object receiver, String name) throws UnsupportedMessageException, UnknownIdentifierException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000) != 0 /* is-active readMember(LLVMPointerImpl, String, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignReadNode) */) {
                    LLVMResolveForeignClassChainNode directClass = this.getDirectClass;
                    if (directClass != null) {
                        LLVMForeignGetMemberPointerNode getMemberNode = this.getMember;
                        if (getMemberNode != null) {
                            LLVMForeignReadNode readNode = this.readMemberNode;
                            if (readNode != null) {
                                return CommonPointerLibraries.readMember(pointer, name, directClass, getMemberNode, readNode);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberAndSpecialize(pointer, name);
            }

            /**
             * Reuses getDirectClass and getMember if writeMember created them, and always creates
             * a new read node. Example: after writeMember has specialized, this call adds only
             * readMemberNode and bit 0b100000000.
             */
            private Object readMemberAndSpecialize(LLVMPointerImpl pointer, String name) throws UnsupportedMessageException, UnknownIdentifierException {
                int state_0 = state_0_;
                LLVMResolveForeignClassChainNode directClass;
                LLVMResolveForeignClassChainNode sharedDirectClass = this.getDirectClass;
                if (sharedDirectClass != null) {
                    directClass = sharedDirectClass;
                } else {
                    directClass = this.insert(LLVMResolveForeignClassChainNodeGen.create());
                    if (directClass == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // The shared field is written only while it is still null, so a node that
                // writeMember already published is kept.
                if (this.getDirectClass == null) {
                    VarHandle.storeStoreFence();
                    this.getDirectClass = directClass;
                }
                LLVMForeignGetMemberPointerNode getMemberNode;
                LLVMForeignGetMemberPointerNode sharedGetMember = this.getMember;
                if (sharedGetMember != null) {
                    getMemberNode = sharedGetMember;
                } else {
                    getMemberNode = this.insert(LLVMForeignGetMemberPointerNodeGen.create());
                    if (getMemberNode == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.getMember == null) {
                    VarHandle.storeStoreFence();
                    this.getMember = getMemberNode;
                }
                // The read node is not shared, so it is created unconditionally, checked against
                // null and fenced like any single helper.
                LLVMForeignReadNode readNode = this.insert(LLVMForeignReadNodeGen.create());
                Objects.requireNonNull(readNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readMemberNode = readNode;
                state_0 = state_0 | 0b100000000 /* add-active readMember(LLVMPointerImpl, String, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignReadNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.readMember(pointer, name, directClass, getMemberNode, readNode);
            }

            @Override
            public boolean isMemberModifiable(Object receiver, String name) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000) != 0 /* is-active isMemberModifiable(LLVMPointerImpl, String, ConditionProfile) */) {
                    ConditionProfile profile = this.isObject;
                    if (profile != null) {
                        return CommonPointerLibraries.isMemberModifiable(pointer, name, profile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableAndSpecialize(pointer, name);
            }

            /**
             * Reuses or creates the shared profile exactly as the other two member checks do, then
             * adds bit 0b1000000000.
             */
            private boolean isMemberModifiableAndSpecialize(LLVMPointerImpl pointer, String name) {
                int state_0 = state_0_;
                ConditionProfile profile;
                ConditionProfile sharedProfile = this.isObject;
                if (sharedProfile != null) {
                    profile = sharedProfile;
                } else {
                    profile = ConditionProfile.create();
                    if (profile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.isObject == null) {
                    VarHandle.storeStoreFence();
                    this.isObject = profile;
                }
                state_0 = state_0 | 0b1000000000 /* add-active isMemberModifiable(LLVMPointerImpl, String, ConditionProfile) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.isMemberModifiable(pointer, name, profile);
            }

            @Override
            public boolean isMemberInvocable(Object receiver, String name) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000) != 0 /* is-active isMemberInvocable(LLVMPointerImpl, String, InteropLibrary) */) {
                    InteropLibrary interop = this.isMemberInvocableNode;
                    if (interop != null) {
                        return CommonPointerLibraries.isMemberInvocable(pointer, name, interop);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableAndSpecialize(pointer, name);
            }

            private boolean isMemberInvocableAndSpecialize(LLVMPointerImpl pointer, String name) {
                int state_0 = state_0_;
                // LibraryFactory.createDispatched(5) gives a library that caches up to five
                // receiver types before it falls back to a generic path.
                InteropLibrary interop = this.insert(ManagedPointerLibrariesGen.INTEROP_LIBRARY_.createDispatched(5));

                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isMemberInvocableNode = interop;
                state_0 = state_0 | 0b10000000000 /* add-active isMemberInvocable(LLVMPointerImpl, String, InteropLibrary) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.isMemberInvocable(pointer, name, interop);
            }

            @Override
            public Object invokeMember(Object receiver, String name, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000) != 0 /* is-active invokeMember(LLVMPointerImpl, String, Object[], LLVMInteropInvokeNode) */) {
                    InvokeMemberData cache = this.invokeMemberCache;
                    if (cache != null) {
                        return CommonPointerLibraries.invokeMember(pointer, name, arguments, cache.invokeNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(pointer, name, arguments);
            }

            /**
             * Inserts the holder into this node and the invoke node into the holder, then
             * publishes the holder as one field. A reader that sees invokeMemberCache therefore
             * finds invokeNode already set.
             */
            private Object invokeMemberAndSpecialize(LLVMPointerImpl pointer, String name, Object[] arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                int state_0 = state_0_;
                InvokeMemberData cache = this.insert(new InvokeMemberData());
                cache.invokeNode = cache.insert(LLVMInteropInvokeNode.create());
                VarHandle.storeStoreFence();
                this.invokeMemberCache = cache;
                state_0 = state_0 | 0b100000000000 /* add-active invokeMember(LLVMPointerImpl, String, Object[], LLVMInteropInvokeNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.invokeMember(pointer, name, arguments, cache.invokeNode);
            }

            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isMemberInsertable((LLVMPointerImpl) receiver, member);
            }

            @Override
            public void writeMember(Object receiver, String name, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000) != 0 /* is-active writeMember(LLVMPointerImpl, String, Object, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignWriteNode) */) {
                    LLVMResolveForeignClassChainNode directClass = this.getDirectClass;
                    if (directClass != null) {
                        LLVMForeignGetMemberPointerNode getMemberNode = this.getMember;
                        if (getMemberNode != null) {
                            LLVMForeignWriteNode writeNode = this.writeMemberNode;
                            if (writeNode != null) {
                                CommonPointerLibraries.writeMember(pointer, name, value, directClass, getMemberNode, writeNode);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberAndSpecialize(pointer, name, value);
                return;
            }

            /**
             * Shares the class-chain and member nodes with readMember, creates its own write node,
             * then adds bit 0b1000000000000.
             */
            private void writeMemberAndSpecialize(LLVMPointerImpl pointer, String name, Object value) throws UnsupportedMessageException, UnknownIdentifierException {
                int state_0 = state_0_;
                LLVMResolveForeignClassChainNode directClass;
                LLVMResolveForeignClassChainNode sharedDirectClass = this.getDirectClass;
                if (sharedDirectClass != null) {
                    directClass = sharedDirectClass;
                } else {
                    directClass = this.insert(LLVMResolveForeignClassChainNodeGen.create());
                    if (directClass == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.getDirectClass == null) {
                    VarHandle.storeStoreFence();
                    this.getDirectClass = directClass;
                }
                LLVMForeignGetMemberPointerNode getMemberNode;
                LLVMForeignGetMemberPointerNode sharedGetMember = this.getMember;
                if (sharedGetMember != null) {
                    getMemberNode = sharedGetMember;
                } else {
                    getMemberNode = this.insert(LLVMForeignGetMemberPointerNodeGen.create());
                    if (getMemberNode == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.getMember == null) {
                    VarHandle.storeStoreFence();
                    this.getMember = getMemberNode;
                }
                // The write node is per message, so it is created even when the two shared nodes
                // already exist.
                LLVMForeignWriteNode writeNode = this.insert(LLVMForeignWriteNodeGen.create());
                Objects.requireNonNull(writeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeMemberNode = writeNode;
                state_0 = state_0 | 0b1000000000000 /* add-active writeMember(LLVMPointerImpl, String, Object, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignWriteNode) */;
                this.state_0_ = state_0;
                CommonPointerLibraries.writeMember(pointer, name, value, directClass, getMemberNode, writeNode);
                return;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasArrayElements((LLVMPointerImpl) receiver);
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000) != 0 /* is-active getArraySize(LLVMPointerImpl, ConditionProfile) */) {
                    ConditionProfile profile = this.isArray;
                    if (profile != null) {
                        return CommonPointerLibraries.getArraySize(pointer, profile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeAndSpecialize(pointer);
            }

            /**
             * Creates or reuses isArray in the same way getMembersAndSpecialize does for isObject,
             * writing the field only while it is null.
             */
            private long getArraySizeAndSpecialize(LLVMPointerImpl pointer) throws UnsupportedMessageException {
                int state_0 = state_0_;
                ConditionProfile profile;
                ConditionProfile sharedProfile = this.isArray;
                if (sharedProfile != null) {
                    profile = sharedProfile;
                } else {
                    profile = ConditionProfile.create();
                    if (profile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.isArray == null) {
                    VarHandle.storeStoreFence();
                    this.isArray = profile;
                }
                state_0 = state_0 | 0b10000000000000 /* add-active getArraySize(LLVMPointerImpl, ConditionProfile) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.getArraySize(pointer, profile);
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000) != 0 /* is-active isArrayElementReadable(LLVMPointerImpl, long, ConditionProfile) */) {
                    ConditionProfile profile = this.isArray;
                    if (profile != null) {
                        return CommonPointerLibraries.isArrayElementReadable(pointer, index, profile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadableAndSpecialize(pointer, index);
            }

            /**
             * Reuses or creates isArray, then adds bit 0b100000000000000 before answering.
             */
            private boolean isArrayElementReadableAndSpecialize(LLVMPointerImpl pointer, long index) {
                int state_0 = state_0_;
                ConditionProfile profile;
                ConditionProfile sharedProfile = this.isArray;
                if (sharedProfile != null) {
                    profile = sharedProfile;
                } else {
                    profile = ConditionProfile.create();
                    if (profile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.isArray == null) {
                    VarHandle.storeStoreFence();
                    this.isArray = profile;
                }
                state_0 = state_0 | 0b100000000000000 /* add-active isArrayElementReadable(LLVMPointerImpl, long, ConditionProfile) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.isArrayElementReadable(pointer, index, profile);
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000) != 0 /* is-active readArrayElement(LLVMPointerImpl, long, LLVMForeignGetIndexPointerNode, LLVMForeignReadNode) */) {
                    LLVMForeignGetIndexPointerNode getIndexNode = this.getIndex;
                    if (getIndexNode != null) {
                        LLVMForeignReadNode readNode = this.readArrayElementNode;
                        if (readNode != null) {
                            return CommonPointerLibraries.readArrayElement(pointer, index, getIndexNode, readNode);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementAndSpecialize(pointer, index);
            }

            /**
             * Reuses getIndex if writeArrayElement created it, and always creates a new read node
             * for this message before adding its bit.
             */
            private Object readArrayElementAndSpecialize(LLVMPointerImpl pointer, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state_0 = state_0_;
                LLVMForeignGetIndexPointerNode getIndexNode;
                LLVMForeignGetIndexPointerNode sharedGetIndex = this.getIndex;
                if (sharedGetIndex != null) {
                    getIndexNode = sharedGetIndex;
                } else {
                    getIndexNode = this.insert(LLVMForeignGetIndexPointerNodeGen.create());
                    if (getIndexNode == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.getIndex == null) {
                    VarHandle.storeStoreFence();
                    this.getIndex = getIndexNode;
                }
                LLVMForeignReadNode readNode = this.insert(LLVMForeignReadNodeGen.create());
                Objects.requireNonNull(readNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readArrayElementNode = readNode;
                state_0 = state_0 | 0b1000000000000000 /* add-active readArrayElement(LLVMPointerImpl, long, LLVMForeignGetIndexPointerNode, LLVMForeignReadNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.readArrayElement(pointer, index, getIndexNode, readNode);
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000000) != 0 /* is-active isArrayElementModifiable(LLVMPointerImpl, long, ConditionProfile) */) {
                    ConditionProfile profile = this.isArray;
                    if (profile != null) {
                        return CommonPointerLibraries.isArrayElementModifiable(pointer, index, profile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementModifiableAndSpecialize(pointer, index);
            }

            /**
             * Same reuse-or-create steps for isArray, then adds bit 0b10000000000000000.
             */
            private boolean isArrayElementModifiableAndSpecialize(LLVMPointerImpl pointer, long index) {
                int state_0 = state_0_;
                ConditionProfile profile;
                ConditionProfile sharedProfile = this.isArray;
                if (sharedProfile != null) {
                    profile = sharedProfile;
                } else {
                    profile = ConditionProfile.create();
                    if (profile == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.isArray == null) {
                    VarHandle.storeStoreFence();
                    this.isArray = profile;
                }
                state_0 = state_0 | 0b10000000000000000 /* add-active isArrayElementModifiable(LLVMPointerImpl, long, ConditionProfile) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.isArrayElementModifiable(pointer, index, profile);
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isArrayElementInsertable((LLVMPointerImpl) receiver, index);
            }

            @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000000) != 0 /* is-active writeArrayElement(LLVMPointerImpl, long, Object, LLVMForeignGetIndexPointerNode, LLVMForeignWriteNode) */) {
                    LLVMForeignGetIndexPointerNode getIndexNode = this.getIndex;
                    if (getIndexNode != null) {
                        LLVMForeignWriteNode writeNode = this.writeArrayElementNode;
                        if (writeNode != null) {
                            CommonPointerLibraries.writeArrayElement(pointer, index, value, getIndexNode, writeNode);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementAndSpecialize(pointer, index, value);
                return;
            }

            /**
             * Shares getIndex with readArrayElement, creates the write node and adds bit
             * 0b100000000000000000.
             */
            private void writeArrayElementAndSpecialize(LLVMPointerImpl pointer, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException {
                int state_0 = state_0_;
                LLVMForeignGetIndexPointerNode getIndexNode;
                LLVMForeignGetIndexPointerNode sharedGetIndex = this.getIndex;
                if (sharedGetIndex != null) {
                    getIndexNode = sharedGetIndex;
                } else {
                    getIndexNode = this.insert(LLVMForeignGetIndexPointerNodeGen.create());
                    if (getIndexNode == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.getIndex == null) {
                    VarHandle.storeStoreFence();
                    this.getIndex = getIndexNode;
                }
                LLVMForeignWriteNode writeNode = this.insert(LLVMForeignWriteNodeGen.create());
                Objects.requireNonNull(writeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeArrayElementNode = writeNode;
                state_0 = state_0 | 0b100000000000000000 /* add-active writeArrayElement(LLVMPointerImpl, long, Object, LLVMForeignGetIndexPointerNode, LLVMForeignWriteNode) */;
                this.state_0_ = state_0;
                CommonPointerLibraries.writeArrayElement(pointer, index, value, getIndexNode, writeNode);
                return;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasLanguage((LLVMPointerImpl) receiver);
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.getLanguage((LLVMPointerImpl) receiver);
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000000) != 0 /* is-active toDisplayString(LLVMPointerImpl, boolean, InteropLibrary, InteropLibrary) */) {
                    InteropLibrary strInterop = this.toDisplayStringNode;
                    if (strInterop != null) {
                        InteropLibrary objInterop = this.receiverObjectInterop;
                        return ManagedPointerLibraries.toDisplayString(pointer, allowSideEffects, objInterop, strInterop);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toDisplayStringAndSpecialize(pointer, allowSideEffects);
            }

            /**
             * The object library is already set by the constructor, so only the dispatched string
             * library is created here. The return type is String, which the public Object method
             * passes on.
             */
            private String toDisplayStringAndSpecialize(LLVMPointerImpl pointer, boolean allowSideEffects) {
                int state_0 = state_0_;
                InteropLibrary objInterop = null;
                objInterop = this.receiverObjectInterop;

                // A dispatched library with a cache limit of 3, used for the string side of the
                // display value.
                InteropLibrary strInterop = this.insert(ManagedPointerLibrariesGen.INTEROP_LIBRARY_.createDispatched(3));

                Objects.requireNonNull(strInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.toDisplayStringNode = strInterop;
                state_0 = state_0 | 0b1000000000000000000 /* add-active toDisplayString(LLVMPointerImpl, boolean, InteropLibrary, InteropLibrary) */;
                this.state_0_ = state_0;
                return ManagedPointerLibraries.toDisplayString(pointer, allowSideEffects, objInterop, strInterop);
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.getMetaObject((LLVMPointerImpl) receiver);
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasMetaObject((LLVMPointerImpl) receiver);
            }

            @Override
            public int identityHashCode(Object receiver) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b110000000000000000000) != 0 /* is-active doInternal(LLVMPointerImpl, LLVMAsForeignLibrary), doForeign(LLVMPointerImpl, LLVMAsForeignLibrary, ForeignIdentityHashNode) */) {
                    if ((state_0 & 0b10000000000000000000) != 0 /* is-active doInternal(LLVMPointerImpl, LLVMAsForeignLibrary) */) {
                        LLVMAsForeignLibrary foreignLib = this.receiverObjectAsForeign;
                        // The internal case applies only when the object is not foreign; for a
                        // foreign object, control moves on to the doForeign check.
                        if (!foreignLib.isForeign(pointer.object)) {
                            return ManagedPointerLibraries.IdentityHashCode.doInternal(pointer, foreignLib);
                        }
                    }
                    if ((state_0 & 0b100000000000000000000) != 0 /* is-active doForeign(LLVMPointerImpl, LLVMAsForeignLibrary, ForeignIdentityHashNode) */) {
                        ForeignIdentityHashNode hashForeignNode = this.foreignIdentityHashNode;
                        if (hashForeignNode != null) {
                            LLVMAsForeignLibrary foreignLibAgain_ = this.receiverObjectAsForeign;
                            if (foreignLibAgain_.isForeign(pointer.object)) {
                                ForeignIdentityHashNode hashForeignNode_ = hashForeignNode;
                                return ManagedPointerLibraries.IdentityHashCode.doForeign(pointer, foreignLibAgain_, hashForeignNode_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeAndSpecialize(pointer);
            }

            /**
             * For a non-foreign object it adds bit 19 and needs no new node. Otherwise it inserts
             * the hash node and adds bit 20. Example: a non-foreign object first, then a foreign
             * one, leaves both bits set, and both then run on the fast path.
             */
            private int identityHashCodeAndSpecialize(LLVMPointerImpl pointer) {
                int state_0 = state_0_;
                LLVMAsForeignLibrary foreignLib = null;
                foreignLib = this.receiverObjectAsForeign;

                if (!foreignLib.isForeign(pointer.object)) {
                    state_0 = state_0 | 0b10000000000000000000 /* add-active doInternal(LLVMPointerImpl, LLVMAsForeignLibrary) */;
                    this.state_0_ = state_0;
                    return ManagedPointerLibraries.IdentityHashCode.doInternal(pointer, foreignLib);
                }
                LLVMAsForeignLibrary foreignLibAgain = null;
                foreignLibAgain = this.receiverObjectAsForeign;

                if (foreignLibAgain.isForeign(pointer.object)) {
                    ForeignIdentityHashNode hashForeignNode = this.insert(ForeignIdentityHashNodeGen.create());
                    Objects.requireNonNull(hashForeignNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignIdentityHashNode = hashForeignNode;
                    state_0 = state_0 | 0b100000000000000000000 /* add-active doForeign(LLVMPointerImpl, LLVMAsForeignLibrary, ForeignIdentityHashNode) */;
                    this.state_0_ = state_0;
                    return ManagedPointerLibraries.IdentityHashCode.doForeign(pointer, foreignLibAgain, hashForeignNode);
                }
                // Reached only if neither isForeign test held on this call.
                throw new UnsupportedSpecializationException(this, null, pointer);
            }

            @Override
            public boolean hasBufferElements(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasBufferElements((LLVMPointerImpl) receiver);
            }

            @Override
            public long getBufferSize(Object receiver) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000000000) != 0 /* is-active getBufferSize(LLVMPointerImpl, LLVMPolyglotNativeBufferInfo.GetBufferSize) */) {
                    LLVMPolyglotNativeBufferInfo.GetBufferSize getSizeNode = this.getBufferSizeNode;
                    if (getSizeNode != null) {
                        return CommonPointerLibraries.getBufferSize(pointer, getSizeNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getBufferSizeAndSpecialize(pointer);
            }

            /**
             * Creates the buffer-size node, publishes it and adds bit 21.
             */
            private long getBufferSizeAndSpecialize(LLVMPointerImpl pointer) throws UnsupportedMessageException {
                int state_0 = state_0_;
                GetBufferSize getSizeNode = this.insert(GetBufferSizeNodeGen.create());
                Objects.requireNonNull(getSizeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.getBufferSizeNode = getSizeNode;
                state_0 = state_0 | 0b1000000000000000000000 /* add-active getBufferSize(LLVMPointerImpl, LLVMPolyglotNativeBufferInfo.GetBufferSize) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.getBufferSize(pointer, getSizeNode);
            }

            @Override
            public byte readBufferByte(Object receiver, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000000000000) != 0 /* is-active readBufferByte(LLVMPointerImpl, long, LLVMPolyglotReadBufferByteNode) */) {
                    LLVMPolyglotReadBufferByteNode readNode = this.readBufferByteNode;
                    if (readNode != null) {
                        return CommonPointerLibraries.readBufferByte(pointer, offset, readNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferByteAndSpecialize(pointer, offset);
            }

            /**
             * Creates the byte-read node and adds bit 22 before the first read.
             */
            private byte readBufferByteAndSpecialize(LLVMPointerImpl pointer, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBufferByteNode readNode = this.insert(LLVMPolyglotReadBufferByteNodeGen.create());
                Objects.requireNonNull(readNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferByteNode = readNode;
                state_0 = state_0 | 0b10000000000000000000000 /* add-active readBufferByte(LLVMPointerImpl, long, LLVMPolyglotReadBufferByteNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.readBufferByte(pointer, offset, readNode);
            }

            @Override
            public void readBuffer(Object receiver, long offset, byte[] buffer, int bufferOffset, int length) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000000000000) != 0 /* is-active readBuffer(LLVMPointerImpl, long, byte[], int, int, LLVMPolyglotReadBufferNode) */) {
                    LLVMPolyglotReadBufferNode readNode = this.readBufferNode;
                    if (readNode != null) {
                        CommonPointerLibraries.readBuffer(pointer, offset, buffer, bufferOffset, length, readNode);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                readBufferAndSpecialize(pointer, offset, buffer, bufferOffset, length);
                return;
            }

            /**
             * Creates the bulk-read node, publishes it and adds bit 23.
             */
            private void readBufferAndSpecialize(LLVMPointerImpl pointer, long offset, byte[] buffer, int bufferOffset, int length) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBufferNode readNode = this.insert(LLVMPolyglotReadBufferNodeGen.create());
                Objects.requireNonNull(readNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferNode = readNode;
                state_0 = state_0 | 0b100000000000000000000000 /* add-active readBuffer(LLVMPointerImpl, long, byte[], int, int, LLVMPolyglotReadBufferNode) */;
                this.state_0_ = state_0;
                CommonPointerLibraries.readBuffer(pointer, offset, buffer, bufferOffset, length, readNode);
                return;
            }

            @Override
            public void writeBufferByte(Object receiver, long offset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000000000000) != 0 /* is-active writeBufferByte(LLVMPointerImpl, long, byte, LLVMPolyglotWriteBufferByteNode) */) {
                    LLVMPolyglotWriteBufferByteNode writeNode = this.writeBufferByteNode;
                    if (writeNode != null) {
                        CommonPointerLibraries.writeBufferByte(pointer, offset, value, writeNode);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferByteAndSpecialize(pointer, offset, value);
                return;
            }

            /**
             * Creates the byte-write node and adds bit 24.
             */
            private void writeBufferByteAndSpecialize(LLVMPointerImpl pointer, long offset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotWriteBufferByteNode writeNode = this.insert(LLVMPolyglotWriteBufferByteNodeGen.create());
                Objects.requireNonNull(writeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferByteNode = writeNode;
                state_0 = state_0 | 0b1000000000000000000000000 /* add-active writeBufferByte(LLVMPointerImpl, long, byte, LLVMPolyglotWriteBufferByteNode) */;
                this.state_0_ = state_0;
                CommonPointerLibraries.writeBufferByte(pointer, offset, value, writeNode);
                return;
            }

            @Override
            public short readBufferShort(Object receiver, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000000000000000) != 0 /* is-active readBufferShort(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferShortNode) */) {
                    LLVMPolyglotReadBufferShortNode readNode = this.readBufferShortNode;
                    if (readNode != null) {
                        return CommonPointerLibraries.readBufferShort(pointer, order, offset, readNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferShortAndSpecialize(pointer, order, offset);
            }

            /**
             * Creates the short-read node and adds bit 25.
             */
            private short readBufferShortAndSpecialize(LLVMPointerImpl pointer, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBufferShortNode readNode = this.insert(LLVMPolyglotReadBufferShortNodeGen.create());
                Objects.requireNonNull(readNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferShortNode = readNode;
                state_0 = state_0 | 0b10000000000000000000000000 /* add-active readBufferShort(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferShortNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.readBufferShort(pointer, order, offset, readNode);
            }

            @Override
            public void writeBufferShort(Object receiver, ByteOrder order, long offset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000000000000000) != 0 /* is-active writeBufferShort(LLVMPointerImpl, ByteOrder, long, short, LLVMPolyglotWriteBufferShortNode) */) {
                    LLVMPolyglotWriteBufferShortNode writeNode = this.writeBufferShortNode;
                    if (writeNode != null) {
                        CommonPointerLibraries.writeBufferShort(pointer, order, offset, value, writeNode);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferShortAndSpecialize(pointer, order, offset, value);
                return;
            }

            /**
             * Creates the short-write node and adds bit 26.
             */
            private void writeBufferShortAndSpecialize(LLVMPointerImpl pointer, ByteOrder order, long offset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotWriteBufferShortNode writeNode = this.insert(LLVMPolyglotWriteBufferShortNodeGen.create());
                Objects.requireNonNull(writeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferShortNode = writeNode;
                state_0 = state_0 | 0b100000000000000000000000000 /* add-active writeBufferShort(LLVMPointerImpl, ByteOrder, long, short, LLVMPolyglotWriteBufferShortNode) */;
                this.state_0_ = state_0;
                CommonPointerLibraries.writeBufferShort(pointer, order, offset, value, writeNode);
                return;
            }

            @Override
            public int readBufferInt(Object receiver, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000000000000000) != 0 /* is-active readBufferInt(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferIntNode) */) {
                    LLVMPolyglotReadBufferIntNode readNode = this.readBufferIntNode;
                    if (readNode != null) {
                        return CommonPointerLibraries.readBufferInt(pointer, order, offset, readNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferIntAndSpecialize(pointer, order, offset);
            }

            /**
             * Creates the int-read node and adds bit 27.
             */
            private int readBufferIntAndSpecialize(LLVMPointerImpl pointer, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBufferIntNode readNode = this.insert(LLVMPolyglotReadBufferIntNodeGen.create());
                Objects.requireNonNull(readNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferIntNode = readNode;
                state_0 = state_0 | 0b1000000000000000000000000000 /* add-active readBufferInt(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferIntNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.readBufferInt(pointer, order, offset, readNode);
            }

            @Override
            public void writeBufferInt(Object receiver, ByteOrder order, long offset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000000000000000000) != 0 /* is-active writeBufferInt(LLVMPointerImpl, ByteOrder, long, int, LLVMPolyglotWriteBufferIntNode) */) {
                    LLVMPolyglotWriteBufferIntNode writeNode = this.writeBufferIntNode;
                    if (writeNode != null) {
                        CommonPointerLibraries.writeBufferInt(pointer, order, offset, value, writeNode);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferIntAndSpecialize(pointer, order, offset, value);
                return;
            }

            /**
             * Creates the int-write node and adds bit 28.
             */
            private void writeBufferIntAndSpecialize(LLVMPointerImpl pointer, ByteOrder order, long offset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotWriteBufferIntNode writeNode = this.insert(LLVMPolyglotWriteBufferIntNodeGen.create());
                Objects.requireNonNull(writeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferIntNode = writeNode;
                state_0 = state_0 | 0b10000000000000000000000000000 /* add-active writeBufferInt(LLVMPointerImpl, ByteOrder, long, int, LLVMPolyglotWriteBufferIntNode) */;
                this.state_0_ = state_0;
                CommonPointerLibraries.writeBufferInt(pointer, order, offset, value, writeNode);
                return;
            }

            @Override
            public long readBufferLong(Object receiver, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000000000000000000) != 0 /* is-active readBufferLong(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferLongNode) */) {
                    LLVMPolyglotReadBufferLongNode readNode = this.readBufferLongNode;
                    if (readNode != null) {
                        return CommonPointerLibraries.readBufferLong(pointer, order, offset, readNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferLongAndSpecialize(pointer, order, offset);
            }

            /**
             * Creates the long-read node and adds bit 29.
             */
            private long readBufferLongAndSpecialize(LLVMPointerImpl pointer, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBufferLongNode readNode = this.insert(LLVMPolyglotReadBufferLongNodeGen.create());
                Objects.requireNonNull(readNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferLongNode = readNode;
                state_0 = state_0 | 0b100000000000000000000000000000 /* add-active readBufferLong(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferLongNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.readBufferLong(pointer, order, offset, readNode);
            }

            @Override
            public void writeBufferLong(Object receiver, ByteOrder order, long offset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000000000000000000) != 0 /* is-active writeBufferLong(LLVMPointerImpl, ByteOrder, long, long, LLVMPolyglotWriteBufferLongNode) */) {
                    LLVMPolyglotWriteBufferLongNode writeNode = this.writeBufferLongNode;
                    if (writeNode != null) {
                        CommonPointerLibraries.writeBufferLong(pointer, order, offset, value, writeNode);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferLongAndSpecialize(pointer, order, offset, value);
                return;
            }

            /**
             * Creates the long-write node and adds bit 30.
             */
            private void writeBufferLongAndSpecialize(LLVMPointerImpl pointer, ByteOrder order, long offset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotWriteBufferLongNode writeNode = this.insert(LLVMPolyglotWriteBufferLongNodeGen.create());
                Objects.requireNonNull(writeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferLongNode = writeNode;
                state_0 = state_0 | 0b1000000000000000000000000000000 /* add-active writeBufferLong(LLVMPointerImpl, ByteOrder, long, long, LLVMPolyglotWriteBufferLongNode) */;
                this.state_0_ = state_0;
                CommonPointerLibraries.writeBufferLong(pointer, order, offset, value, writeNode);
                return;
            }

            @Override
            public float readBufferFloat(Object receiver, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000000000000000000000) != 0 /* is-active readBufferFloat(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferFloatNode) */) {
                    LLVMPolyglotReadBufferFloatNode readNode = this.readBufferFloatNode;
                    if (readNode != null) {
                        return CommonPointerLibraries.readBufferFloat(pointer, order, offset, readNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferFloatAndSpecialize(pointer, order, offset);
            }

            /**
             * After this bit is added, state_0_ has every bit set if all earlier messages are
             * active, which is -1 as an int; that is why later messages use state_1_.
             */
            private float readBufferFloatAndSpecialize(LLVMPointerImpl pointer, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_0 = state_0_;
                LLVMPolyglotReadBufferFloatNode readNode = this.insert(LLVMPolyglotReadBufferFloatNodeGen.create());
                Objects.requireNonNull(readNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferFloatNode = readNode;
                state_0 = state_0 | 0b10000000000000000000000000000000 /* add-active readBufferFloat(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferFloatNode) */;
                this.state_0_ = state_0;
                return CommonPointerLibraries.readBufferFloat(pointer, order, offset, readNode);
            }

            @Override
            public void writeBufferFloat(Object receiver, ByteOrder order, long offset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_1 = state_1_;
                if ((state_1 & 0b1) != 0 /* is-active writeBufferFloat(LLVMPointerImpl, ByteOrder, long, float, LLVMPolyglotWriteBufferFloatNode) */) {
                    LLVMPolyglotWriteBufferFloatNode writeNode = this.writeBufferFloatNode;
                    if (writeNode != null) {
                        CommonPointerLibraries.writeBufferFloat(pointer, order, offset, value, writeNode);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferFloatAndSpecialize(pointer, order, offset, value);
                return;
            }

            /**
             * Same single-helper steps, but the bit goes into state_1_, which it reads and writes
             * in place of state_0_.
             */
            private void writeBufferFloatAndSpecialize(LLVMPointerImpl pointer, ByteOrder order, long offset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_1 = state_1_;
                LLVMPolyglotWriteBufferFloatNode writeNode = this.insert(LLVMPolyglotWriteBufferFloatNodeGen.create());
                Objects.requireNonNull(writeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferFloatNode = writeNode;
                state_1 = state_1 | 0b1 /* add-active writeBufferFloat(LLVMPointerImpl, ByteOrder, long, float, LLVMPolyglotWriteBufferFloatNode) */;
                this.state_1_ = state_1;
                CommonPointerLibraries.writeBufferFloat(pointer, order, offset, value, writeNode);
                return;
            }

            @Override
            public double readBufferDouble(Object receiver, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_1 = state_1_;
                if ((state_1 & 0b10) != 0 /* is-active readBufferDouble(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferDoubleNode) */) {
                    LLVMPolyglotReadBufferDoubleNode readNode = this.readBufferDoubleNode;
                    if (readNode != null) {
                        return CommonPointerLibraries.readBufferDouble(pointer, order, offset, readNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readBufferDoubleAndSpecialize(pointer, order, offset);
            }

            /**
             * Creates the double-read node and adds 0b10 to state_1_.
             */
            private double readBufferDoubleAndSpecialize(LLVMPointerImpl pointer, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_1 = state_1_;
                LLVMPolyglotReadBufferDoubleNode readNode = this.insert(LLVMPolyglotReadBufferDoubleNodeGen.create());
                Objects.requireNonNull(readNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.readBufferDoubleNode = readNode;
                state_1 = state_1 | 0b10 /* add-active readBufferDouble(LLVMPointerImpl, ByteOrder, long, LLVMPolyglotReadBufferDoubleNode) */;
                this.state_1_ = state_1;
                return CommonPointerLibraries.readBufferDouble(pointer, order, offset, readNode);
            }

            @Override
            public void writeBufferDouble(Object receiver, ByteOrder order, long offset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_1 = state_1_;
                if ((state_1 & 0b100) != 0 /* is-active writeBufferDouble(LLVMPointerImpl, ByteOrder, long, double, LLVMPolyglotWriteBufferDoubleNode) */) {
                    LLVMPolyglotWriteBufferDoubleNode writeNode = this.writeBufferDoubleNode;
                    if (writeNode != null) {
                        CommonPointerLibraries.writeBufferDouble(pointer, order, offset, value, writeNode);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeBufferDoubleAndSpecialize(pointer, order, offset, value);
                return;
            }

            /**
             * Creates the double-write node and adds 0b100 to state_1_.
             */
            private void writeBufferDoubleAndSpecialize(LLVMPointerImpl pointer, ByteOrder order, long offset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                int state_1 = state_1_;
                LLVMPolyglotWriteBufferDoubleNode writeNode = this.insert(LLVMPolyglotWriteBufferDoubleNodeGen.create());
                Objects.requireNonNull(writeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writeBufferDoubleNode = writeNode;
                state_1 = state_1 | 0b100 /* add-active writeBufferDouble(LLVMPointerImpl, ByteOrder, long, double, LLVMPolyglotWriteBufferDoubleNode) */;
                this.state_1_ = state_1;
                CommonPointerLibraries.writeBufferDouble(pointer, order, offset, value, writeNode);
                return;
            }

            @Override
            public boolean isBufferWritable(Object receiver) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                int state_1 = state_1_;
                if ((state_1 & 0b1000) != 0 /* is-active isBufferWritable(LLVMPointerImpl, IsBufferWritable) */) {
                    IsBufferWritable isWritableNode = this.isBufferWritableNode;
                    if (isWritableNode != null) {
                        return CommonPointerLibraries.isBufferWritable(pointer, isWritableNode);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isBufferWritableAndSpecialize(pointer);
            }

            /**
             * Creates the writability node and adds 0b1000 to state_1_.
             */
            private boolean isBufferWritableAndSpecialize(LLVMPointerImpl pointer) throws UnsupportedMessageException {
                int state_1 = state_1_;
                IsBufferWritable isWritableNode = this.insert(IsBufferWritableNodeGen.create());
                Objects.requireNonNull(isWritableNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isBufferWritableNode = isWritableNode;
                state_1 = state_1 | 0b1000 /* add-active isBufferWritable(LLVMPointerImpl, IsBufferWritable) */;
                this.state_1_ = state_1;
                return CommonPointerLibraries.isBufferWritable(pointer, isWritableNode);
            }

            @Override
            public boolean isNull(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                InteropLibrary interop = this.receiverObjectInterop;
                return ManagedPointerLibraries.isNull(pointer, interop);
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                InteropLibrary interop = this.receiverObjectInterop;
                return ManagedPointerLibraries.isExecutable(pointer, interop);
            }

            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                InteropLibrary interop = this.receiverObjectInterop;
                return ManagedPointerLibraries.execute(pointer, arguments, interop);
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                LLVMNativeLibrary natives = this.receiverObjectNative;
                return ManagedPointerLibraries.isPointer(pointer, natives);
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                LLVMNativeLibrary natives = this.receiverObjectNative;
                return ManagedPointerLibraries.asPointer(pointer, natives);
            }

            @Override
            public void toNative(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                InteropLibrary interop = this.receiverObjectInterop;
                ManagedPointerLibraries.toNative(pointer, interop);
                return;
            }

            /**
             * Holder for the invoke node. DenyReplace keeps it from being replaced, and
             * invokeMemberAndSpecialize publishes the holder only after its child is in place.
             */
            @GeneratedBy(CommonPointerLibraries.class)
            @DenyReplace
            private static final class InvokeMemberData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Set once by invokeMemberAndSpecialize, through insert, before the holder becomes
                 * visible in invokeMemberCache.
                 */
                @Child LLVMInteropInvokeNode invokeNode;

                InvokeMemberData() {
                }
            }
        }

        /**
         * Uncached interop node. It keeps no state, and each message runs behind TruffleBoundary
         * with uncached helper nodes, looking up libraries for pointer.object on every call. Being
         * an UnadoptableNode, it is used without joining a node tree.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                // Holds only the dispatch library. Object libraries are looked up per call, so one
                // instance serves any receiver that dispatches to ManagedPointerLibraries.
                this.dynamicDispatch = ManagedPointerLibrariesGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Unlike Cached.accepts, there is no check on the wrapped object, since nothing
                // object-specific is stored.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class;
            }

            @Override
            @TruffleBoundary
            public TriState isIdenticalOrUndefined(Object receiver, Object other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                if (other instanceof LLVMPointerImpl) {
                    LLVMPointerImpl otherPointer = (LLVMPointerImpl) other;
                    return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(pointer, otherPointer, OperationNodeGen.getUncached());
                }
                return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(pointer, other);
            }

            @Override
            @TruffleBoundary
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same stateless check as the cached node, placed behind the boundary.
                return CommonPointerLibraries.isDate((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public LocalDate asDate(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // The uncached date node is taken on each call, so no conversion node is created
                // or kept.
                return CommonPointerLibraries.asDate(pointer, LLVMPolyglotAsDateNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isTime((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public LocalTime asTime(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uses the uncached time node, mirroring asDate.
                return CommonPointerLibraries.asTime(pointer, LLVMPolyglotAsTimeNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isTimeZone((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uses the uncached time-zone node, with no caching between calls.
                return CommonPointerLibraries.asTimeZone(pointer, LLVMPolyglotAsTimeZoneNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public Instant asInstant(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uses the uncached instant node on each call.
                return CommonPointerLibraries.asInstant(pointer, LLVMPolyglotAsInstantNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasMembers((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // ConditionProfile.getUncached returns a profile that records nothing, so no
                // branch counts build up.
                return CommonPointerLibraries.getMembers(pointer, includeInternal, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isMemberReadable(Object receiver, String name) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Same callee as the cached node, with a non-recording profile in place of the
                // shared isObject.
                return CommonPointerLibraries.isMemberReadable(pointer, name, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object readMember(Object receiver, String name) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // The same three helpers as the cached readMember, each in its uncached form,
                // obtained on every call.
                return CommonPointerLibraries.readMember(pointer, name, LLVMResolveForeignClassChainNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(),
                                LLVMForeignReadNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isMemberModifiable(Object receiver, String name) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Non-recording profile again; the answer itself comes from
                // CommonPointerLibraries.
                return CommonPointerLibraries.isMemberModifiable(pointer, name, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isMemberInvocable(Object receiver, String name) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uses the general uncached interop library, not one bound to the wrapped object,
                // matching the dispatched library of the cached node.
                return CommonPointerLibraries.isMemberInvocable(pointer, name, ManagedPointerLibrariesGen.INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object invokeMember(Object receiver, String name, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Arguments are forwarded unchanged to the uncached invoke node.
                return CommonPointerLibraries.invokeMember(pointer, name, arguments, LLVMInteropInvokeNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isMemberInsertable((LLVMPointerImpl) receiver, member);
            }

            @Override
            @TruffleBoundary
            public void writeMember(Object receiver, String name, Object value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached class-chain, member and write nodes stand in for the cached helpers.
                CommonPointerLibraries.writeMember(pointer, name, value, LLVMResolveForeignClassChainNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(),
                                LLVMForeignWriteNodeGen.getUncached());
                return;
            }

            @Override
            @TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasArrayElements((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Same array-size callee, with a profile that records nothing.
                return CommonPointerLibraries.getArraySize(pointer, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Non-recording profile in place of the shared isArray.
                return CommonPointerLibraries.isArrayElementReadable(pointer, index, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached index-pointer and read nodes, obtained on every call.
                return CommonPointerLibraries.readArrayElement(pointer, index, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Same check as the cached node, without profiling.
                return CommonPointerLibraries.isArrayElementModifiable(pointer, index, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isArrayElementInsertable((LLVMPointerImpl) receiver, index);
            }

            @Override
            @TruffleBoundary
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached index-pointer and write nodes; the value passes through unchanged.
                CommonPointerLibraries.writeArrayElement(pointer, index, value, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
                return;
            }

            @Override
            @TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasLanguage((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.getLanguage((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Looks up a library for pointer.object and a general uncached library for the
                // string side, matching the two libraries of the cached case.
                return ManagedPointerLibraries.toDisplayString(pointer, allowSideEffects, ManagedPointerLibrariesGen.INTEROP_LIBRARY_.getUncached(pointer.object),
                                ManagedPointerLibrariesGen.INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.getMetaObject((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasMetaObject((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public int identityHashCode(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Same two cases as the cached identityHashCode, decided afresh on each call. The
                // uncached as-foreign library is looked up again for every use.
                if (!ManagedPointerLibrariesGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(pointer.object).isForeign(pointer.object)) {
                    return ManagedPointerLibraries.IdentityHashCode.doInternal(pointer, ManagedPointerLibrariesGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(pointer.object));
                }
                if (ManagedPointerLibrariesGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(pointer.object).isForeign(pointer.object)) {
                    return ManagedPointerLibraries.IdentityHashCode.doForeign(pointer, ManagedPointerLibrariesGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(pointer.object),
                                    ForeignIdentityHashNodeGen.getUncached());
                }
                // Reached only if neither isForeign test held; the exception is built by the
                // boundary helper below.
                throw newUnsupportedSpecializationException(this, pointer);
            }

            @Override
            @TruffleBoundary
            public boolean hasBufferElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasBufferElements((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public long getBufferSize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uses the uncached buffer-size node, with no state kept.
                return CommonPointerLibraries.getBufferSize(pointer, GetBufferSizeNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public byte readBufferByte(Object receiver, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Offset passed as given; range errors surface from the callee as
                // InvalidBufferOffsetException.
                return CommonPointerLibraries.readBufferByte(pointer, offset, LLVMPolyglotReadBufferByteNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public void readBuffer(Object receiver, long offset, byte[] buffer, int bufferOffset, int length) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Bulk copy through the uncached read node, with buffer, bufferOffset and length
                // unchanged.
                CommonPointerLibraries.readBuffer(pointer, offset, buffer, bufferOffset, length, LLVMPolyglotReadBufferNodeGen.getUncached());
                return;
            }

            @Override
            @TruffleBoundary
            public void writeBufferByte(Object receiver, long offset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Writes one byte through the uncached node.
                CommonPointerLibraries.writeBufferByte(pointer, offset, value, LLVMPolyglotWriteBufferByteNodeGen.getUncached());
                return;
            }

            @Override
            @TruffleBoundary
            public short readBufferShort(Object receiver, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Byte order is passed on unchanged, as in the cached node.
                return CommonPointerLibraries.readBufferShort(pointer, order, offset, LLVMPolyglotReadBufferShortNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeBufferShort(Object receiver, ByteOrder order, long offset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached short write; order, offset and value reach the callee as given.
                CommonPointerLibraries.writeBufferShort(pointer, order, offset, value, LLVMPolyglotWriteBufferShortNodeGen.getUncached());
                return;
            }

            @Override
            @TruffleBoundary
            public int readBufferInt(Object receiver, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached int read with the caller's byte order.
                return CommonPointerLibraries.readBufferInt(pointer, order, offset, LLVMPolyglotReadBufferIntNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeBufferInt(Object receiver, ByteOrder order, long offset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached int write, with no state kept.
                CommonPointerLibraries.writeBufferInt(pointer, order, offset, value, LLVMPolyglotWriteBufferIntNodeGen.getUncached());
                return;
            }

            @Override
            @TruffleBoundary
            public long readBufferLong(Object receiver, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached long read.
                return CommonPointerLibraries.readBufferLong(pointer, order, offset, LLVMPolyglotReadBufferLongNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeBufferLong(Object receiver, ByteOrder order, long offset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached long write.
                CommonPointerLibraries.writeBufferLong(pointer, order, offset, value, LLVMPolyglotWriteBufferLongNodeGen.getUncached());
                return;
            }

            @Override
            @TruffleBoundary
            public float readBufferFloat(Object receiver, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached float read, which needs no state_0_ bit here.
                return CommonPointerLibraries.readBufferFloat(pointer, order, offset, LLVMPolyglotReadBufferFloatNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeBufferFloat(Object receiver, ByteOrder order, long offset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached float write, which needs no state_1_ bit here.
                CommonPointerLibraries.writeBufferFloat(pointer, order, offset, value, LLVMPolyglotWriteBufferFloatNodeGen.getUncached());
                return;
            }

            @Override
            @TruffleBoundary
            public double readBufferDouble(Object receiver, ByteOrder order, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached double read.
                return CommonPointerLibraries.readBufferDouble(pointer, order, offset, LLVMPolyglotReadBufferDoubleNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeBufferDouble(Object receiver, ByteOrder order, long offset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uncached double write.
                CommonPointerLibraries.writeBufferDouble(pointer, order, offset, value, LLVMPolyglotWriteBufferDoubleNodeGen.getUncached());
                return;
            }

            @Override
            @TruffleBoundary
            public boolean isBufferWritable(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Uses the uncached writability node; UnsupportedMessageException from the callee
                // passes through.
                return CommonPointerLibraries.isBufferWritable(pointer, IsBufferWritableNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Looks up the interop library for pointer.object on each call, standing in for
                // receiverObjectInterop.
                return ManagedPointerLibraries.isNull(pointer, ManagedPointerLibrariesGen.INTEROP_LIBRARY_.getUncached(pointer.object));
            }

            @Override
            @TruffleBoundary
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Same per-call lookup of the wrapped object's library as isNull.
                return ManagedPointerLibraries.isExecutable(pointer, ManagedPointerLibrariesGen.INTEROP_LIBRARY_.getUncached(pointer.object));
            }

            @Override
            @TruffleBoundary
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Arguments go through unchanged together with the object's uncached library.
                return ManagedPointerLibraries.execute(pointer, arguments, ManagedPointerLibrariesGen.INTEROP_LIBRARY_.getUncached(pointer.object));
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Looks up the native library for pointer.object on each call, standing in for
                // receiverObjectNative.
                return ManagedPointerLibraries.isPointer(pointer, ManagedPointerLibrariesGen.LL_VM_NATIVE_LIBRARY_.getUncached(pointer.object));
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Same per-call native-library lookup as isPointer.
                return ManagedPointerLibraries.asPointer(pointer, ManagedPointerLibrariesGen.LL_VM_NATIVE_LIBRARY_.getUncached(pointer.object));
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Converts through the object's uncached interop library.
                ManagedPointerLibraries.toNative(pointer, ManagedPointerLibrariesGen.INTEROP_LIBRARY_.getUncached(pointer.object));
                return;
            }

            /**
             * Passes null for the supplied nodes and the pointer as the only reported value. The
             * boundary keeps exception construction out of compiled code.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object pointer) {
                return new UnsupportedSpecializationException(thisNode, null, pointer);
            }
        }
    }

    /**
     * As-foreign export for LLVMPointerImpl, with the same Cached and Uncached split as the
     * interop export but no specialization state.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    private static final class LLVMAsForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        private LLVMAsForeignLibraryExports() {
            // Binds this export to LLVMAsForeignLibrary and the LLVMPointerImpl receiver class.
            super(LLVMAsForeignLibrary.class, LLVMPointerImpl.class, false, false, 0);
        }

        @Override
        protected LLVMAsForeignLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            LLVMAsForeignLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMAsForeignLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            return new Cached(receiver);
        }

        /**
         * Cached as-foreign node. It binds one as-foreign library to the wrapped object and passes
         * it to ManagedPointerLibraries; it has no state bits.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Cached extends LLVMAsForeignLibrary {

            @Child private LLVMAsForeignLibrary receiverObjectAsForeign;
            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Cached(Object receiver) {
                LLVMPointerImpl castReceiver = (LLVMPointerImpl) receiver;
                // Created for the wrapped object at construction, so accepts must confirm each
                // later receiver's object against it.
                this.receiverObjectAsForeign = ManagedPointerLibrariesGen.LL_VM_AS_FOREIGN_LIBRARY_.create(castReceiver.object);
                this.dynamicDispatch = insert(ManagedPointerLibrariesGen.DYNAMIC_DISPATCH_LIBRARY_.create(castReceiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Requires a dispatch match and that the bound library accepts the wrapped object.
                // Either failing means the caller needs another node.
                if (dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class) {
                    if (!this.receiverObjectAsForeign.accepts(((LLVMPointerImpl) receiver).object)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean isForeign(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                LLVMAsForeignLibrary foreignLib = this.receiverObjectAsForeign;
                return ManagedPointerLibraries.isForeign(pointer, foreignLib);
            }

            @Override
            public Object asForeign(Object receiver) {
                assert dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                LLVMAsForeignLibrary foreignLib = this.receiverObjectAsForeign;
                return ManagedPointerLibraries.asForeign(pointer, foreignLib);
            }
        }

        /**
         * Uncached as-foreign node. It holds only the dispatch library and looks up the object's
         * library on every call behind TruffleBoundary.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        @DenyReplace
        private static final class Uncached extends LLVMAsForeignLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                this.dynamicDispatch = ManagedPointerLibrariesGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Checks only dispatch, since no object-specific library is stored.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class;
            }

            @Override
            @TruffleBoundary
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Looks up the uncached as-foreign library for pointer.object on each call.
                return ManagedPointerLibraries.isForeign(pointer, ManagedPointerLibrariesGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(pointer.object));
            }

            @Override
            @TruffleBoundary
            public Object asForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiver;
                // Same per-call lookup as isForeign, handed to ManagedPointerLibraries.asForeign.
                return ManagedPointerLibraries.asForeign(pointer, ManagedPointerLibrariesGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(pointer.object));
            }
        }
    }

    /**
     * Eager provider for LLVMManagedWriteLibrary. When asked, ensureRegistered triggers this
     * class's initialization through init, so the exports get registered.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    public static final class LLVMManagedWriteLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            // Calling init is enough: class initialization runs the static registration block
            // once, and later calls do nothing further.
            ManagedPointerLibrariesGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Must be the fully qualified name of LLVMManagedWriteLibrary; this string is how the
            // provider names the library it registers for.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }
    }

    /**
     * Write export. There are no object-specific libraries, so Cached holds only the dispatch
     * library, and every write forwards directly to CommonPointerLibraries.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            // Unlike the interop and as-foreign exports, this one passes true and 1 as the last
            // two arguments, and its createCached also admits a LibraryExport receiver.
            super(LLVMManagedWriteLibrary.class, LLVMPointerImpl.class, false, true, 1);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            LLVMManagedWriteLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            // Admits a LibraryExport as well as LLVMPointerImpl. The Cached constructor builds the
            // dispatch library for whichever object arrives, without casting it.
            assert receiver instanceof LLVMPointerImpl || receiver instanceof LibraryExport;
            return new Cached(receiver);
        }

        /**
         * Cached write node. It has no state and no specialization; each message asserts
         * acceptance and forwards with the receiver cast to LLVMPointerImpl.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Cached extends LLVMManagedWriteLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Cached(Object receiver) {
                // The only field, inserted so it becomes a child of this node.
                this.dynamicDispatch = insert(ManagedPointerLibrariesGen.DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Only the dispatch check applies here, since no library bound to a wrapped object
                // is kept.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class;
            }

            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isWritable((LLVMPointerImpl) receiver);
            }

            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI8((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI16((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI32((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeFloat((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI64((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeGenericI64((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeDouble((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writePointer((LLVMPointerImpl) receiver, offset, value);
                return;
            }
        }

        /**
         * Uncached write node. Each message runs behind TruffleBoundary and otherwise matches the
         * cached node, which also has no state.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedWriteLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                // Holds only the uncached dispatch library, which every accepts call uses.
                this.dynamicDispatch = ManagedPointerLibrariesGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same dispatch-only check as the cached write node.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class;
            }

            @Override
            @TruffleBoundary
            public boolean isWritable(Object receiver) {
                // Same callee as the cached isWritable.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isWritable((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 8-bit store behind the boundary.
                CommonPointerLibraries.writeI8((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            @TruffleBoundary
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 16-bit store behind the boundary.
                CommonPointerLibraries.writeI16((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            @TruffleBoundary
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 32-bit store behind the boundary.
                CommonPointerLibraries.writeI32((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            @TruffleBoundary
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Float store behind the boundary.
                CommonPointerLibraries.writeFloat((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            @TruffleBoundary
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 64-bit primitive store behind the boundary.
                CommonPointerLibraries.writeI64((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            @TruffleBoundary
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Object-valued 64-bit store behind the boundary.
                CommonPointerLibraries.writeGenericI64((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            @TruffleBoundary
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Double store behind the boundary.
                CommonPointerLibraries.writeDouble((LLVMPointerImpl) receiver, offset, value);
                return;
            }

            @Override
            @TruffleBoundary
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Pointer store behind the boundary.
                CommonPointerLibraries.writePointer((LLVMPointerImpl) receiver, offset, value);
                return;
            }
        }
    }

    /**
     * Eager provider for LLVMManagedReadLibrary, which triggers the same class initialization and
     * registration as the write provider.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            // Shares init with the write provider, so whichever provider is asked first registers
            // all four exports at once.
            ManagedPointerLibrariesGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Must be the fully qualified name of LLVMManagedReadLibrary; this string names the
            // library this provider registers for.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }
    }

    /**
     * Read export, with the same shape as the write export: a dispatch-only Cached node and an
     * Uncached node behind TruffleBoundary.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            // Passes true and 2 as the last two arguments, where the write export passes true and
            // 1.
            super(LLVMManagedReadLibrary.class, LLVMPointerImpl.class, false, true, 2);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            LLVMManagedReadLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            // Admits a LibraryExport receiver as well, exactly as the write export does.
            assert receiver instanceof LLVMPointerImpl || receiver instanceof LibraryExport;
            return new Cached(receiver);
        }

        /**
         * Cached read node. It has no state; each read asserts acceptance and forwards the cast
         * receiver and offset.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Cached extends LLVMManagedReadLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Cached(Object receiver) {
                // Inserted dispatch library, the node's only child.
                this.dynamicDispatch = insert(ManagedPointerLibrariesGen.DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Dispatch-only acceptance, with no wrapped-object check.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class;
            }

            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Readability comes from CommonPointerLibraries for the cast receiver.
                return CommonPointerLibraries.isReadable((LLVMPointerImpl) receiver);
            }

            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 8-bit load at the offset as given; no bounds check here.
                return CommonPointerLibraries.readI8((LLVMPointerImpl) receiver, offset);
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 16-bit load forwarded directly.
                return CommonPointerLibraries.readI16((LLVMPointerImpl) receiver, offset);
            }

            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 32-bit load forwarded directly.
                return CommonPointerLibraries.readI32((LLVMPointerImpl) receiver, offset);
            }

            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Float load forwarded directly.
                return CommonPointerLibraries.readFloat((LLVMPointerImpl) receiver, offset);
            }

            @Override
            public long readI64(Object receiver, long offset) throws UnexpectedResultException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Declares UnexpectedResultException, which carries a non-long result out of the
                // callee; readGenericI64 returns an Object in place of a long.
                return CommonPointerLibraries.readI64((LLVMPointerImpl) receiver, offset);
            }

            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Double load forwarded directly.
                return CommonPointerLibraries.readDouble((LLVMPointerImpl) receiver, offset);
            }

            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Returns the LLVMPointer read at the offset by the callee.
                return CommonPointerLibraries.readPointer((LLVMPointerImpl) receiver, offset);
            }

            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Object-typed 64-bit load, for callers that take whatever value the callee
                // produces.
                return CommonPointerLibraries.readGenericI64((LLVMPointerImpl) receiver, offset);
            }
        }

        /**
         * Uncached read node. It has no state, each message runs behind TruffleBoundary, and
         * otherwise it matches the cached read node.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedReadLibrary implements UnadoptableNode {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                // Holds only the uncached dispatch library.
                this.dynamicDispatch = ManagedPointerLibrariesGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same dispatch-only check as the cached read node.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class;
            }

            @Override
            @TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same readability callee, behind the boundary.
                return CommonPointerLibraries.isReadable((LLVMPointerImpl) receiver);
            }

            @Override
            @TruffleBoundary
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 8-bit load behind the boundary.
                return CommonPointerLibraries.readI8((LLVMPointerImpl) receiver, offset);
            }

            @Override
            @TruffleBoundary
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 16-bit load behind the boundary.
                return CommonPointerLibraries.readI16((LLVMPointerImpl) receiver, offset);
            }

            @Override
            @TruffleBoundary
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 32-bit load behind the boundary.
                return CommonPointerLibraries.readI32((LLVMPointerImpl) receiver, offset);
            }

            @Override
            @TruffleBoundary
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Float load behind the boundary.
                return CommonPointerLibraries.readFloat((LLVMPointerImpl) receiver, offset);
            }

            @Override
            @TruffleBoundary
            public long readI64(Object receiver, long offset) throws UnexpectedResultException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // 64-bit load. An UnexpectedResultException from the callee passes straight
                // through.
                return CommonPointerLibraries.readI64((LLVMPointerImpl) receiver, offset);
            }

            @Override
            @TruffleBoundary
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Double load behind the boundary.
                return CommonPointerLibraries.readDouble((LLVMPointerImpl) receiver, offset);
            }

            @Override
            @TruffleBoundary
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Pointer load behind the boundary.
                return CommonPointerLibraries.readPointer((LLVMPointerImpl) receiver, offset);
            }

            @Override
            @TruffleBoundary
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Object-typed 64-bit load behind the boundary.
                return CommonPointerLibraries.readGenericI64((LLVMPointerImpl) receiver, offset);
            }
        }
    }
}
