/*
 * Exposes TruffleReadOnlyMap objects through the Truffle InteropLibrary by providing two library
 * implementations, which a static initializer registers under TruffleReadOnlyMap.class. The cached
 * variant keeps its own child nodes and an identity value profile. It creates them lazily on the
 * first isMemberReadable or readMember call and then passes them to the map's own methods. The
 * uncached variant passes shared uncached nodes and profiles instead, and each of its methods is a
 * Truffle boundary. Both variants cast the receiver and forward hasMembers and getMembers
 * directly, so the map itself computes every answer.
 */
package com.oracle.truffle.regex.util;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.regex.AbstractRegexObjectGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(TruffleReadOnlyMap.class)
public final class TruffleReadOnlyMapGen {
    private TruffleReadOnlyMapGen() {
    }

    @GeneratedBy(TruffleReadOnlyMap.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            super(InteropLibrary.class, TruffleReadOnlyMap.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Only map receivers are expected here; with assertions off, a wrong receiver would
            // instead fail later at the cast.
            assert receiver instanceof TruffleReadOnlyMap;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof TruffleReadOnlyMap;
            return new Cached(receiver);
        }

        @GeneratedBy(TruffleReadOnlyMap.class)
        public static class Cached extends AbstractRegexObjectGen.InteropLibraryExports.Cached {
            // bit 0: isMemberReadable specialized, bit 1: readMember specialized
            @CompilerDirectives.CompilationFinal private volatile int state;
            /**
             * Identity profile shared by both specializations; whichever specializes first creates
             * it and the other reuses it.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile receiverProfile;
            /**
             * Used by isMemberReadable once bit 0 is set; insert adopts it into this node's tree.
             */
            @Node.Child private TruffleReadOnlyMap.IsReadableCacheNode isReadableCacheNode;
            /**
             * Used by readMember once bit 1 is set; insert adopts it into this node's tree.
             */
            @Node.Child private TruffleReadOnlyMap.ReadCacheNode readCacheNode;

            protected Cached(Object receiver) {
                super(receiver);
            }

            /**
             * Acceptance is decided entirely by the parent class.
             */
            @Override
            public boolean accepts(Object receiverValue) {
                return super.accepts(receiverValue);
            }

            @Override
            public boolean hasMembers(Object receiver) {
                // These checks confirm the receiver is accepted and this node is adopted; neither
                // runs without assertions enabled.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleReadOnlyMap receiver_ = this.receiverCast(receiver);
                return receiver_.hasMembers();
            }

            @Override
            public Object getMembers(Object receiver, boolean internal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleReadOnlyMap receiver_ = this.receiverCast(receiver);
                return receiver_.getMembers(internal);
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleReadOnlyMap receiver_ = this.receiverCast(receiver);
                // Reads the volatile state once into a local, so the test and the branch see the
                // same value.
                int state = this.state;
                if ((state & 0b1) != 0) {
                    return receiver_.isMemberReadable(member, isReadableCacheNode, receiverProfile);
                }
                // First call: invalidates compiled code that assumed the uninitialized state, then
                // specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeIsMemberReadable(receiver_, member);
            }

            private boolean specializeIsMemberReadable(TruffleReadOnlyMap receiver_, String member) {
                // Runs under the node's lock so the child, profile and state bit are set together;
                // state is written last, so a reader that sees bit 0 also sees the fields.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    isReadableCacheNode = super.insert((TruffleReadOnlyMap.IsReadableCacheNode) TruffleReadOnlyMapFactory.IsReadableCacheNodeGen.create());
                    // Created only when null, so a profile already made by readMember's
                    // specialization is kept.
                    if (receiverProfile == null) {
                        receiverProfile = ValueProfile.createIdentityProfile();
                    }
                    this.state = state | 0b1;
                    // The lock is released before calling into the map so the map's work never
                    // runs while holding it; hasLock tells the finally block to unlock only if
                    // something before this point threw.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.isMemberReadable(member, isReadableCacheNode, receiverProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Derived from bit 0 alone: state 0b10 reports UNINITIALIZED, while 0b01 or 0b11
                // report MONOMORPHIC.
                int state = this.state;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                TruffleReadOnlyMap receiver_ = this.receiverCast(receiver);
                int state = this.state;
                // Same fast-path check as isMemberReadable, keyed on bit 1.
                if ((state & 0b10) != 0) {
                    return receiver_.readMember(member, readCacheNode, receiverProfile);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeReadMember(receiver_, member);
            }

            /**
             * Mirrors specializeIsMemberReadable but inserts the read node and ORs in bit 1,
             * leaving bit 0 as it was, so state 0b01 becomes 0b11.
             */
            private Object specializeReadMember(TruffleReadOnlyMap receiver_, String member) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    readCacheNode = super.insert((TruffleReadOnlyMap.ReadCacheNode) TruffleReadOnlyMapFactory.ReadCacheNodeGen.create());
                    if (receiverProfile == null) {
                        receiverProfile = ValueProfile.createIdentityProfile();
                    }
                    this.state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.readMember(member, readCacheNode, receiverProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Unchecked cast; accepts and the export's assertions are what ensure the receiver is
             * a map.
             */
            private TruffleReadOnlyMap receiverCast(Object receiver) {
                return (TruffleReadOnlyMap) receiver;
            }
        }

        @GeneratedBy(TruffleReadOnlyMap.class)
        public static class Uncached extends AbstractRegexObjectGen.InteropLibraryExports.Uncached {
            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                return super.accepts(receiverValue);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleReadOnlyMap receiver_ = this.receiverCast(receiver);
                return receiver_.hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean internal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleReadOnlyMap receiver_ = this.receiverCast(receiver);
                return receiver_.getMembers(internal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleReadOnlyMap receiver_ = this.receiverCast(receiver);
                // Passes the shared uncached check node and an uncached profile, so nothing is
                // remembered between calls.
                return receiver_.isMemberReadable(member, TruffleReadOnlyMapFactory.IsReadableCacheNodeGen.getUncached(), ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                TruffleReadOnlyMap receiver_ = this.receiverCast(receiver);
                // Like isMemberReadable, each call gets the uncached read node and profile, and
                // the map's exceptions propagate unchanged.
                return receiver_.readMember(member, TruffleReadOnlyMapFactory.ReadCacheNodeGen.getUncached(), ValueProfile.getUncached());
            }

            private TruffleReadOnlyMap receiverCast(Object receiver) {
                return (TruffleReadOnlyMap) receiver;
            }
        }
    }

    static {
        // Runs when this class is loaded, making the export available to InteropLibrary lookups
        // for TruffleReadOnlyMap receivers.
        LibraryExport.register(TruffleReadOnlyMap.class, new InteropLibraryExports());
    }
}
