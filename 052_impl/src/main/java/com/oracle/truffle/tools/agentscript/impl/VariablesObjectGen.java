/*
 * Makes VariablesObject answer interop member messages. The pure queries (hasMembers,
 * isMemberReadable, isMemberModifiable, isMemberInsertable) are forwarded to static methods on
 * VariablesObject. getMembers, readMember and writeMember call instance methods that also need a
 * FrameLibrary. The Cached node, created once per call site, inserts a dispatched FrameLibrary
 * child for each of these three operations the first time that operation runs, and records this in
 * one bit of state_. The Uncached instance passes the uncached FrameLibrary on every call. A
 * Cached node must be adopted into an AST before use, because specializing inserts children and
 * takes the AST lock.
 */
package com.oracle.truffle.tools.agentscript.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.tools.agentscript.FrameLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(VariablesObject.class)
final class VariablesObjectGen {

    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * The cached path asks this factory for dispatched FrameLibrary nodes, and the uncached path
     * asks it for the shared uncached FrameLibrary.
     */
    private static final LibraryFactory<FrameLibrary> FRAME_LIBRARY_ = LibraryFactory.resolve(FrameLibrary.class);

    static {
        LibraryExport.register(VariablesObject.class, new InteropLibraryExports());
    }

    private VariablesObjectGen() {
    }

    @GeneratedBy(VariablesObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, VariablesObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof VariablesObject;
            // A new Uncached is returned on each request, although it holds no fields.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof VariablesObject;
            // Each call site needs its own Cached, because the node carries its own state bits and
            // child nodes.
            return new Cached();
        }

        @GeneratedBy(VariablesObject.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit flags: 0b1 means the getMembers child exists, 0b10 the readMember child, and
             * 0b100 the writeMember child. Bits are only ever set. For example, after getMembers
             * and then writeMember the value is 0b101, and readMember still takes its specializing
             * path. CompilationFinal lets compiled code treat the value as a constant, which is
             * why every change is preceded by transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Each operation owns a separate child, so each can cache its own frame dispatch
             * independently of the others.
             */
            @Node.Child private FrameLibrary getMembersNode__frameLibrary_;
            @Node.Child private FrameLibrary readMemberNode__frameLibrary_;
            @Node.Child private FrameLibrary writeMemberNode__frameLibrary_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof VariablesObject) ||
                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof VariablesObject;
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Specialization inserts children through this node and uses getLock, so the node
                // must already have a parent.
                assert assertAdopted();
                return VariablesObject.hasMembers((VariablesObject) receiver);
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                VariablesObject variables_ = (VariablesObject) receiver;
                int state_0 = state_;
                // Fast path: once the bit is set, the child field has been assigned and can be
                // used directly.
                if ((state_0 & 0b1) != 0 /* is-state_0 getMembers(boolean, FrameLibrary) */) {
                    return variables_.getMembers(includeInternal, getMembersNode__frameLibrary_);
                } else {
                    // Leaves compiled code and invalidates it, so that after recompilation the new
                    // state bit is folded in as a constant.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMembersNode_AndSpecialize(variables_, includeInternal);
                }
            }

            private Object getMembersNode_AndSpecialize(VariablesObject variables_, boolean includeInternal) {
                // The lock serializes specialization with other threads changing the same AST.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // The state is reread under the lock, so that bits set meanwhile by another thread
                // survive the OR below.
                int state_0 = state_;
                try {
                    // createDispatched(1) yields a FrameLibrary node that caches dispatch for one
                    // receiver kind and rewrites itself past that limit. insert adopts the node as
                    // a child of this node.
                    this.getMembersNode__frameLibrary_ = super.insert((FRAME_LIBRARY_.createDispatched(
                                    1/* Rewrite limit. */)));
                    state_0 |= 0b1 /* add-state_0 getMembers(boolean, FrameLibrary) */;
                    // The state is published only after the child field is assigned, so a reader
                    // that sees the bit also finds the child.
                    state_ = state_0;
                    // The lock is released before delegating, so the call into VariablesObject
                    // does not run while holding it. hasLock tells the finally block whether an
                    // unlock is still owed, for example when createDispatched or insert throws.
                    lock.unlock();
                    hasLock = false;
                    return variables_.getMembers(includeInternal, getMembersNode__frameLibrary_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_;
                // Only bit 0b1 is examined. A state of 0b110, where only readMember and
                // writeMember have specialized, still reports UNINITIALIZED.
                if ((state_0 & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                VariablesObject variables_ = (VariablesObject) receiver;
                int state_0 = state_;
                // Same pattern as getMembers, keyed on bit 0b10 and using its own child.
                if ((state_0 & 0b10) != 0 /* is-state_0 readMember(String, FrameLibrary) */) {
                    return variables_.readMember(member, readMemberNode__frameLibrary_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readMemberNode_AndSpecialize(variables_, member);
                }
            }

            /**
             * Mirrors getMembersNode_AndSpecialize with bit 0b10. An UnknownIdentifierException
             * from readMember passes through after the lock has already been released.
             */
            private Object readMemberNode_AndSpecialize(VariablesObject variables_, String member) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    this.readMemberNode__frameLibrary_ = super.insert((FRAME_LIBRARY_.createDispatched(
                                    1/* Rewrite limit. */)));
                    state_0 |= 0b10 /* add-state_0 readMember(String, FrameLibrary) */;
                    state_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return variables_.readMember(member, readMemberNode__frameLibrary_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // No FrameLibrary is involved here, so no state is read or changed.
                return VariablesObject.isMemberReadable((VariablesObject) receiver, member);
            }

            @Override
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                VariablesObject variables_ = (VariablesObject) receiver;
                int state_0 = state_;
                // Keyed on bit 0b100; a first write specializes even if reads and getMembers have
                // already done so.
                if ((state_0 & 0b100) != 0 /* is-state_0 writeMember(String, Object, FrameLibrary) */) {
                    variables_.writeMember(member, value, writeMemberNode__frameLibrary_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeMemberNode_AndSpecialize(variables_, member, value);
                }
            }

            /**
             * Same locking and publication order as the other specializers, but it returns nothing
             * and propagates both exceptions from writeMember.
             */
            private void writeMemberNode_AndSpecialize(VariablesObject variables_, String member, Object value) throws UnknownIdentifierException, UnsupportedTypeException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    this.writeMemberNode__frameLibrary_ = super.insert((FRAME_LIBRARY_.createDispatched(
                                    1/* Rewrite limit. */)));
                    state_0 |= 0b100 /* add-state_0 writeMember(String, Object, FrameLibrary) */;
                    state_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    variables_.writeMember(member, value, writeMemberNode__frameLibrary_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return VariablesObject.isMemberModifiable((VariablesObject) receiver, member);
            }

            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return VariablesObject.isMemberInsertable((VariablesObject) receiver, member);
            }
        }

        @GeneratedBy(VariablesObject.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            /**
             * The boundary keeps these uncached paths out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof VariablesObject) ||
                ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof VariablesObject;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is never placed into an AST and needs no lock or
                // parent.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports that this instance handles any VariablesObject without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return VariablesObject.hasMembers((VariablesObject) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject variables_ = (VariablesObject) receiver;
                // The uncached FrameLibrary is fetched on every call, since this path keeps no
                // per-site cache.
                return variables_.getMembers(includeInternal, FRAME_LIBRARY_.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject variables_ = (VariablesObject) receiver;
                return variables_.readMember(member, FRAME_LIBRARY_.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return VariablesObject.isMemberReadable((VariablesObject) receiver, member);
            }

            @CompilerDirectives.TruffleBoundary
            public void writeMember(Object receiver, String member, Object value) throws UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VariablesObject variables_ = (VariablesObject) receiver;
                // The write goes through the uncached FrameLibrary, so each call resolves frame
                // dispatch anew.
                variables_.writeMember(member, value, FRAME_LIBRARY_.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return VariablesObject.isMemberModifiable((VariablesObject) receiver, member);
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return VariablesObject.isMemberInsertable((VariablesObject) receiver, member);
            }
        }
    }
}
