/*
 * Exposes ObjectHeap to Truffle interop. invokeMember is routed by member name to the
 * ObjectHeap.InvokeMember handlers, execute goes to ObjectHeap.Execute, and the remaining messages
 * delegate to ObjectHeap. The Cached library is an AST node that records in one int bitmask which
 * member names and execute paths it has already seen. Its fast path tests those bits. On a miss it
 * leaves compiled code, takes the node lock, sets the bit (creating child nodes or cache entries
 * as needed) and then runs the handler. The Uncached library repeats the same name dispatch on
 * every call without keeping any state.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.heap.ObjectHeap.Execute;
import com.oracle.truffle.heap.ObjectHeap.InvokeMember;
import com.oracle.truffle.heap.interop.nodes.ArgBooleanOptional;
import com.oracle.truffle.heap.interop.nodes.ArgBooleanOptionalNodeGen;
import com.oracle.truffle.heap.interop.nodes.ArgCallback;
import com.oracle.truffle.heap.interop.nodes.ArgCallbackNodeGen;
import com.oracle.truffle.heap.interop.nodes.ArgJavaClassOptional;
import com.oracle.truffle.heap.interop.nodes.ArgJavaClassOptionalNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ObjectHeap.class)
final class ObjectHeapGen {

    /**
     * Resolved once and used only in the accepts assertions, which check that an ObjectHeap
     * receiver has no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this class is initialized. From then on, InteropLibrary lookups for ObjectHeap
        // receivers obtain Cached or Uncached instances through InteropLibraryExports.
        LibraryExport.register(ObjectHeap.class, new InteropLibraryExports());
    }

    private ObjectHeapGen() {
    }

    @GeneratedBy(ObjectHeap.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ObjectHeap.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ObjectHeap;
            // Uncached has no fields, so a new instance behaves the same for every ObjectHeap
            // receiver.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ObjectHeap;
            // Each cached library gets its own Cached node with state 0. It therefore reports
            // UNINITIALIZED and specializes on its first calls.
            return new Cached();
        }

        @GeneratedBy(ObjectHeap.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Assigned once by invokeMemberAndSpecialize, together with the three argument nodes
             * below, the first time "forEachObject" is seen. The fast path reads these fields only
             * after bit 1 of state is set, and by then they are non-null.
             */
            @Node.Child private DirectCallNode invokeMember_forEachObject_node_;
            @Node.Child private ArgCallback invokeMember_forEachObject_callbackArg_;
            @Node.Child private ArgJavaClassOptional invokeMember_forEachObject_classArg_;
            @Node.Child private ArgBooleanOptional invokeMember_forEachObject_subclassArg_;
            /**
             * Head of a singly linked list of per-receiver execute entries. New entries are
             * prepended, and executeAndSpecialize stops adding after three.
             */
            @CompilerDirectives.CompilationFinal private ExecuteDefaultData execute_default_cache;

            /**
             * Bits 0 to 8 mark the member names forEachClass, forEachObject, findClass,
             * findObject, classes, objects, finalizables, livepaths and roots, in that order. Bit
             * 9 marks unknown names, bit 10 means the execute cache holds entries, and bit 11
             * means execute falls back to noCacheReplay. Code here only ever sets bits and never
             * clears them.
             */
            @CompilerDirectives.CompilationFinal private volatile int state;


            @GeneratedBy(ObjectHeap.class)
            private static final class ExecuteDefaultData {

                @CompilerDirectives.CompilationFinal ExecuteDefaultData next;
                @CompilerDirectives.CompilationFinal ObjectHeap previousReceiver;
                @CompilerDirectives.CompilationFinal CallTarget replay;

                ExecuteDefaultData(ExecuteDefaultData next) {
                    this.next = next;
                }
            }

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Holds only for ObjectHeap receivers; any other receiver simply makes accepts
                // return false.
                assert !(receiver instanceof ObjectHeap) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver)
                        == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ObjectHeap;
            }

            @Override
            public Object invokeMember(Object receiver_, String member, Object... args) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ObjectHeap heap = (ObjectHeap) receiver_;
                int state = this.state;
                // The mask covers the ten invokeMember bits 0 to 9. If none is set, nothing has
                // specialized yet and control goes straight to the slow path.
                if ((state & 0b1111111111) != 0 /* is-active */) {
                    // Each branch needs both its bit and a matching name. With state 0b1, for
                    // example, a "roots" call skips every branch and falls through to specialize
                    // bit 8.
                    if ((state & 0b00000000001) != 0 && "forEachClass".equals(member)) {
                        return InvokeMember.doForEachClass(heap, member, args);
                    } else if ((state & 0b00000000010) != 0 && "forEachObject".equals(member)) {
                        return InvokeMember.doForEachObject(heap, member, args, invokeMember_forEachObject_node_, invokeMember_forEachObject_callbackArg_, invokeMember_forEachObject_classArg_, invokeMember_forEachObject_subclassArg_);
                    } else if ((state & 0b00000000100) != 0 && "findClass".equals(member)) {
                        return InvokeMember.doFindClass(heap, member, args);
                    } else if ((state & 0b00000001000) != 0 && "findObject".equals(member)) {
                        return InvokeMember.doFindObject(heap, member, args);
                    } else if ((state & 0b00000010000) != 0 && "classes".equals(member)) {
                        return InvokeMember.doClasses(heap, member, args);
                    } else if ((state & 0b00000100000) != 0 && "objects".equals(member)) {
                        return InvokeMember.doObjects(heap, member, args);
                    } else if ((state & 0b00001000000) != 0 && "finalizables".equals(member)) {
                        return InvokeMember.doFinalizables(heap, member, args);
                    } else if ((state & 0b00010000000) != 0 && "livepaths".equals(member)) {
                        return InvokeMember.doLivepaths(heap, member, args);
                    } else if ((state & 0b00100000000) != 0 && "roots".equals(member)) {
                        return InvokeMember.doRoots(heap, member, args);
                    } else if ((state & 0b01000000000) != 0 && !isKnownMember(member)) {
                        return InvokeMember.doUnknown(heap, member, args);
                    }
                }
                // The state is about to change, so any compiled code built on the old state is
                // discarded before the slow path runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(heap, member, args);
            }

            /**
             * Must list exactly the names tested in invokeMember and invokeMemberAndSpecialize. A
             * name tested there but missing here would reach doUnknown through the fast path once
             * bit 9 is set.
             */
            private static boolean isKnownMember(String member) {
                return "forEachClass".equals(member) || "forEachObject".equals(member) || "findClass".equals(member) || "findObject".equals(member) || "classes".equals(member) ||
                                "objects".equals(member) || "finalizables".equals(member) || "livepaths".equals(member) || "roots".equals(member);
            }

            /**
             * Re-reads state under the node lock, so concurrent specializations neither lose each
             * other's bits nor insert the forEachObject child nodes twice.
             */
            private Object invokeMemberAndSpecialize(ObjectHeap heap, String member, Object[] args) throws UnsupportedMessageException, ArityException, UnsupportedTypeException, UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    if ("forEachClass".equals(member)) {
                        this.state = state = state | 0b00000000001;
                        // The lock is released before the handler runs, so the handler executes
                        // without holding it. Clearing hasLock stops the finally block from
                        // unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return InvokeMember.doForEachClass(heap, member, args);
                    } else if ("forEachObject".equals(member)) {
                        // The children are inserted before bit 1 is written to the volatile state
                        // field. A fast-path reader that sees the bit therefore also sees the
                        // nodes.
                        invokeMember_forEachObject_node_ = super.insert((InvokeMember.makeForEach()));
                        invokeMember_forEachObject_callbackArg_ = super.insert((ArgCallbackNodeGen.create()));
                        invokeMember_forEachObject_classArg_ = super.insert((ArgJavaClassOptionalNodeGen.create()));
                        invokeMember_forEachObject_subclassArg_ = super.insert((ArgBooleanOptionalNodeGen.create()));
                        this.state = state = state | 0b00000000010;
                        lock.unlock();
                        hasLock = false;
                        return InvokeMember.doForEachObject(heap, member, args, invokeMember_forEachObject_node_, invokeMember_forEachObject_callbackArg_, invokeMember_forEachObject_classArg_, invokeMember_forEachObject_subclassArg_);
                    } else if ("findClass".equals(member)) {
                        this.state = state = state | 0b00000000100;
                        lock.unlock();
                        hasLock = false;
                        return InvokeMember.doFindClass(heap, member, args);
                    } else if ("findObject".equals(member)) {
                        this.state = state = state | 0b00000001000;
                        lock.unlock();
                        hasLock = false;
                        return InvokeMember.doFindObject(heap, member, args);
                    } else if ("classes".equals(member)) {
                        this.state = state = state | 0b00000010000;
                        lock.unlock();
                        hasLock = false;
                        return InvokeMember.doClasses(heap, member, args);
                    } else if ("objects".equals(member)) {
                        this.state = state = state | 0b00000100000;
                        lock.unlock();
                        hasLock = false;
                        return InvokeMember.doObjects(heap, member, args);
                    } else if ("finalizables".equals(member)) {
                        this.state = state = state | 0b00001000000;
                        lock.unlock();
                        hasLock = false;
                        return InvokeMember.doFinalizables(heap, member, args);
                    } else if ("livepaths".equals(member)) {
                        this.state = state = state | 0b00010000000;
                        lock.unlock();
                        hasLock = false;
                        return InvokeMember.doLivepaths(heap, member, args);
                    } else if ("roots".equals(member)) {
                        this.state = state = state | 0b00100000000;
                        lock.unlock();
                        hasLock = false;
                        return InvokeMember.doRoots(heap, member, args);
                    }
                    // Reached only for names that match none of the nine known names. Setting bit
                    // 9 lets later unknown names take the fast path.
                    this.state = state = state | 0b01000000000;
                    lock.unlock();
                    hasLock = false;
                    return InvokeMember.doUnknown(heap, member, args);
                } finally {
                    // Still true only when something between lock() and an explicit unlock threw,
                    // for example node creation in the forEachObject branch.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }


            /**
             * Looks only at bits 0 to 9, so the execute bits do not change the result. x & (x - 1)
             * clears the lowest set bit, so a zero result means exactly one bit is set. For
             * example, 0b1 gives 1 & 0 = 0, which is MONOMORPHIC, while 0b100000001 leaves
             * 0b100000000, which is POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = this.state;
                if ((state & 0b1111111111) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & 0b1111111111 & ((state & 0b1111111111) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * ExplodeLoop allows the walk over the cache list, which holds at most three entries,
             * to be unrolled when compiled.
             */
            @Override
            @ExplodeLoop
            public Object execute(Object receiver_, Object... args) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                ObjectHeap heap = (ObjectHeap) receiver_;
                int state = this.state;
                // Tests bits 10 and 11. With neither set, execute has not specialized and goes to
                // the slow path.
                if ((state & 0b110000000000) != 0 /* is-active */) {
                    if ((state & 0b010000000000) != 0) {
                        ExecuteDefaultData s0_ = execute_default_cache;
                        while (s0_ != null) {
                            // On an identity match, the replay stored for that receiver is reused
                            // instead of being rebuilt.
                            if ((heap == s0_.previousReceiver)) {
                                return Execute.doDefault(heap, args, s0_.previousReceiver, s0_.replay);
                            }
                            s0_ = s0_.next;
                        }
                    }
                    // Reached only when no cache entry matched. Once the list is full, every other
                    // receiver ends up here.
                    if ((state & 0b100000000000) != 0) {
                        return Execute.noCacheReplay(heap, args);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(heap, args);
            }

            /**
             * Works under the node lock. It looks for an entry for heap, appends a new one while
             * fewer than three exist, and otherwise switches on the uncached fallback bit.
             */
            private Object executeAndSpecialize(ObjectHeap heap, Object[] args) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state;
                    int count0_ = 0;
                    ExecuteDefaultData s0_ = execute_default_cache;
                    if ((state & 0b010000000000) != 0) {
                        // Counts the entries passed. When no entry matches, count0_ ends equal to
                        // the list length; with bit 10 unset the list is skipped and count0_ stays
                        // 0.
                        while (s0_ != null && !(heap == s0_.previousReceiver)) {
                            s0_ = s0_.next;
                            count0_++;
                        }
                    }
                    // For example, three distinct heaps fill the list. A fourth heap walks all
                    // three entries, so count0_ is 3 and no entry is made. It then sets bit 11,
                    // and that heap and any later unmatched heap use noCacheReplay.
                    if (s0_ == null && count0_ < (3)) {
                        s0_ = new ExecuteDefaultData(execute_default_cache);
                        s0_.previousReceiver = heap;
                        s0_.replay = Execute.createReplay(heap);
                        // Orders the stores to previousReceiver and replay before the entry is
                        // published in execute_default_cache. This matters because the fast path
                        // walks the list without taking the lock.
                        MemoryFence.storeStore();
                        execute_default_cache = s0_;
                        this.state = state = state | 0b010000000000;
                    }
                    // s0_ here is either the entry that matched or the one just created.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return Execute.doDefault(heap, args, s0_.previousReceiver, s0_.replay);
                    }
                    // Once set, the fast path returns from noCacheReplay for unmatched receivers,
                    // so this method is not called again for execute.
                    this.state = state = state | 0b100000000000;
                    lock.unlock();
                    hasLock = false;
                    return Execute.noCacheReplay(heap, args);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Like the messages below, this one delegates directly to ObjectHeap without
                // checking any specialization state.
                return ObjectHeap.hasMembers((ObjectHeap) receiver);
            }

            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ObjectHeap.isMemberInvocable((ObjectHeap) receiver, member);
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ObjectHeap.getMembers((ObjectHeap) receiver, includeInternal);
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((ObjectHeap) receiver).isExecutable();
            }

        }

        @GeneratedBy(ObjectHeap.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ObjectHeap) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver)
                        == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ObjectHeap;
            }

            @Override
            public boolean isAdoptable() {
                // Shared instances may not be inserted into an AST as children.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports the highest cost, since no specialization ever happens here.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object receiver_, String member, Object... args) throws UnsupportedMessageException, ArityException, UnsupportedTypeException, UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ObjectHeap heap = (ObjectHeap) receiver_;
                if ("forEachClass".equals(member)) {
                    return InvokeMember.doForEachClass(heap, member, args);
                } else if ("forEachObject".equals(member)) {
                    // Each call builds a fresh call node with makeForEach and passes the uncached
                    // forms of the three argument nodes.
                    return InvokeMember.doForEachObject(heap, member, args, InvokeMember.makeForEach(), ArgCallbackNodeGen.getUncached(), ArgJavaClassOptionalNodeGen.getUncached(),
                                    ArgBooleanOptionalNodeGen.getUncached());
                } else if ("findClass".equals(member)) {
                    return InvokeMember.doFindClass(heap, member, args);
                } else if ("findObject".equals(member)) {
                    return InvokeMember.doFindObject(heap, member, args);
                } else if ("classes".equals(member)) {
                    return InvokeMember.doClasses(heap, member, args);
                } else if ("objects".equals(member)) {
                    return InvokeMember.doObjects(heap, member, args);
                } else if ("finalizables".equals(member)) {
                    return InvokeMember.doFinalizables(heap, member, args);
                } else if ("livepaths".equals(member)) {
                    return InvokeMember.doLivepaths(heap, member, args);
                } else if ("roots".equals(member)) {
                    return InvokeMember.doRoots(heap, member, args);
                }
                return InvokeMember.doUnknown(heap, member, args);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object receiver_, Object... args) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ObjectHeap heap = (ObjectHeap) receiver_;
                // Builds a new replay CallTarget on every call and passes heap itself as the
                // previous receiver. doDefault thus gets the same arguments a Cached identity hit
                // would supply, without any reuse.
                return Execute.doDefault(heap, args, heap, Execute.createReplay(heap));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ObjectHeap.hasMembers((ObjectHeap) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ObjectHeap.isMemberInvocable((ObjectHeap) receiver, member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ObjectHeap.getMembers((ObjectHeap) receiver, includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isExecutable(Object receiver) {
                // Delegates to the instance method on ObjectHeap, as the Cached variant does.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ObjectHeap) receiver).isExecutable();
            }

        }
    }
}
