/*
 * Reads the member names of foreign objects for R through the interop library, and dispatches each
 * call on two things: the includeInternal flag and whether the receiver reports members. Foreign
 * objects with members take a getMembers path. The six-argument form is used when includeInternal
 * is true and the four-argument form when it is false. Foreign objects without members take
 * noMembers, and any other argument goes to doObject. execute tries the specializations already
 * recorded in stateBits, and a miss goes to executeAndSpecialize, which adds cached libraries up
 * to the configured limit and then switches to uncached ones. The nested ReadMembersNodeGen and
 * ReadMemberElementsNodeGen use the same cached-then-uncached scheme, keyed only on library
 * acceptance.
 */
package com.oracle.truffle.r.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;

import java.util.concurrent.locks.Lock;

/**
 * Specializations are numbered by bit. Bits 0 to 5 are GetMembers0 (cached), GetMembers1
 * (uncached), GetMembers2 (cached), GetMembers3 (uncached), NoMembers0 (cached) and NoMembers1
 * (uncached). Bit 6 is the doObject fallback.
 */
@GeneratedBy(GetForeignMembersNode.class)
@SuppressWarnings({"unused", "javadoc", "cast", "unchecked", "rawtypes", "hiding", "static-method", "this-escape", "deprecation"})
public final class GetForeignMembersNodeGen extends GetForeignMembersNode {

    // Shared by all instances. create(arg) yields a library specialized to one receiver, for the
    // cached lists, and getUncached() yields one usable for any receiver, for the uncached paths.
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    // One bit per active specialization, as laid out on the class. It is compilation-final, so
    // every change is preceded by invalidating compiled code, and volatile so that execute on
    // other threads sees the writes made under the lock.
    @CompilationFinal private volatile int stateBits;
    // Bit 0 bars rebuilding the GetMembers0 list, bit 1 the GetMembers2 list and bit 2 the
    // NoMembers0 list. Bits are only ever added here, so once a path has gone uncached it stays
    // uncached.
    @CompilationFinal private volatile int excludeBits;

    // Head of a linked list of cached libraries for foreign objects with members when
    // includeInternal is true. The newest entry comes first, and the list holds at most
    // DSLConfig.getInteropLibraryCacheSize() entries.
    @Child private GetMembers0Data getMembers0Cache;
    // Holds the child nodes for the uncached includeInternal path. It has no library field because
    // each call fetches an uncached one.
    @Child private GetMembers1Data getMembers1Cache;
    // Cached list for foreign objects with members when includeInternal is false, built like
    // getMembers0Cache.
    @Child private GetMembers2Data getMembers2Cache;
    // Single ReadMembersNode shared by every receiver once the includeInternal-false path has gone
    // uncached.
    @Child private ReadMembersNode getMembers3ReadMembers;
    // Cached list for foreign objects that report no members, whatever the value of
    // includeInternal.
    @Child private NoMembers0Data noMembers0Cache;

    // Instances are made only through create().
    private GetForeignMembersNodeGen() {
    }

    // ExplodeLoop unrolls the cache-list loops during compilation, which is possible because each
    // list has a bounded length. state is read once, so every check in one call sees the same
    // snapshot.
    @ExplodeLoop
    @Override
    public Object execute(Object arg, boolean includeInternal) {
        int state = stateBits;
        // Zero means nothing has been specialized yet, so the call goes straight to
        // specialization.
        if (state != 0         /* is-active */) {
            // Mask 0b111111 covers the six specializations that need a TruffleObject, so a plain
            // Java value skips to the fallback check.
            if ((state & 0b111111) != 0 /* is-state_0 GetMembers0Data || GetMembers1 || GetMembers2Data || GetMembers3 || NoMembers0Data || NoMembers1 */ && arg instanceof TruffleObject) {
                TruffleObject arg1_ = (TruffleObject) arg;
                if ((state & 0b1) != 0 /* is-state_0 GetMembers0Data(GetMembers0Data) */) {
                    for (GetMembers0Data s0_ = getMembers0Cache; s0_ != null; s0_ = s0_.next) {
                        // accepts is tested first so that a cached library is only asked
                        // hasMembers about a receiver it can handle. The first matching entry
                        // wins.
                        if ((s0_.interop.accepts(arg1_))
                                        && RRuntime.isForeignObject(arg1_)
                                        && (s0_.interop.hasMembers(arg1_))
                                        && includeInternal) {
                            return getMembers(arg1_, includeInternal, s0_.toJavaStatic, s0_.interop, s0_.readStaticMembers, s0_.readMembers);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-state_0 GetMembers1(GetMembers1Data) */) {
                    GetMembers1Data s1_ = getMembers1Cache;
                    if (s1_ != null) {
                        // Makes this node the encapsulating node while uncached library calls run,
                        // so they have a location in the tree. The finally block restores the
                        // caller's node even when a call throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulating = encapsulating_.set(this);
                        try {
                            if (RRuntime.isForeignObject(arg1_)) {
                                InteropLibrary interop = INTEROP_LIBRARY.getUncached();
                                // Same guards as the cached list except accepts, since an uncached
                                // library takes any receiver.
                                if (interop.hasMembers(arg1_) && includeInternal) {
                                    return getMembers1Boundary(state, s1_, arg1_, includeInternal);
                                }
                            }
                        } finally {
                            encapsulating_.set(encapsulating);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-state_0 GetMembers2Data(GetMembers2Data) */) {
                    for (GetMembers2Data s2_ = getMembers2Cache; s2_ != null; s2_ = s2_.next) {
                        if ((s2_.interop.accepts(arg1_))
                                        && RRuntime.isForeignObject(arg1_)
                                        && (s2_.interop.hasMembers(arg1_))
                                        && !includeInternal) {
                            // The four-argument getMembers is used on this path. Unlike the
                            // includeInternal path, it has no static-member reader.
                            return getMembers(arg1_, includeInternal, s2_.interop, s2_.readMembers);
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-state_0 GetMembers3(InteropLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(arg1_)) {
                            InteropLibrary interop = INTEROP_LIBRARY.getUncached();
                            // Mirrors the GetMembers1 check with includeInternal negated, and
                            // reads through the single shared getMembers3ReadMembers child.
                            if (interop.hasMembers(arg1_) && !includeInternal) {
                                return getMembers3Boundary(state, arg1_, includeInternal);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
                if ((state & 0b10000) != 0 /* is-state_0 NoMembers0Data(NoMembers0Data[]) */) {
                    for (NoMembers0Data s5_ = noMembers0Cache; s5_ != null; s5_ = s5_.next) {
                        // No includeInternal test here: a foreign object without members goes to
                        // noMembers for both flag values.
                        if ((s5_.interop.accepts(arg1_))
                                        && RRuntime.isForeignObject(arg1_)
                                        && !(s5_.interop.hasMembers(arg1_))) {
                            return noMembers(arg1_, includeInternal, s5_.interop);
                        }
                    }
                }
                if ((state & 0b100000) != 0 /* is-state_0 NoMembers1(InteropLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(arg1_)) {
                            InteropLibrary noMembersInterop = INTEROP_LIBRARY.getUncached();
                            if (!(noMembersInterop.hasMembers(arg1_))) {
                                return noMembers1Boundary(state, arg1_, includeInternal);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
            }
            // The fallback is re-guarded because a TruffleObject can reach here after missing
            // every cached list. fallbackGuard turns away any foreign object, leaving those to be
            // specialized.
            if ((state & 0b1000000) != 0 /* is-state_0 doObject(Object, boolean) */ && fallbackGuard(arg, includeInternal)) {
                return doObject(arg, includeInternal);
            }
        }
        // Nothing matched. State fields are about to change, and they are compilation-final, so
        // compiled code using the old values is dropped first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg, includeInternal);
    }

    // Keeps the uncached library call out of compiled code. The static-member and member readers
    // still come from the GetMembers1Data holder.
    @TruffleBoundary
    private Object getMembers1Boundary(int state, GetMembers1Data s1_, TruffleObject arg1_, boolean includeInternal) {
        InteropLibrary interop;
        interop = INTEROP_LIBRARY.getUncached();
        return getMembers(arg1_, includeInternal, s1_.toJavaStatic, interop, s1_.readStaticMembers, s1_.readMembers);
    }

    @TruffleBoundary
    private Object getMembers3Boundary(int state, TruffleObject arg1_, boolean includeInternal) {
        InteropLibrary interop;
        interop = INTEROP_LIBRARY.getUncached();
        return getMembers(arg1_, includeInternal, interop, getMembers3ReadMembers);
    }

    @TruffleBoundary
    private Object noMembers1Boundary(int state, TruffleObject arg1_, boolean includeInternal) {
        InteropLibrary noMembersInterop;
        noMembersInterop = INTEROP_LIBRARY.getUncached();
        return noMembers(arg1_, includeInternal, noMembersInterop);
    }

    // Tries the specializations in order under the node's lock: GetMembers0, GetMembers1,
    // GetMembers2, GetMembers3, NoMembers0, NoMembers1, then doObject. The first that applies
    // records its state bit, releases the lock and runs its body.
    private Object executeAndSpecialize(Object arg, boolean includeInternal) {
        Lock lock = getLock();
        // Every return path unlocks before running the body, so that work runs outside the lock.
        // hasLock tells the finally block whether an unlock is still owed, for example when a
        // guard throws.
        boolean hasLock = true;
        lock.lock();
        try {
            // Re-read under the lock because another thread may have specialized since execute
            // took its snapshot.
            int state = stateBits;
            int exclude = excludeBits;
            if (arg instanceof TruffleObject) {
                TruffleObject arg1_ = (TruffleObject) arg;
                // A clear exclude bit 0 means the GetMembers0 list is still allowed. This check
                // does not test state bit 1.
                if ((exclude & 0b1) == 0 /* is-not state_0 GetMembers1(GetMembers1Data) */) {
                    int count0_ = 0;
                    GetMembers0Data s0_ = getMembers0Cache;
                    if ((state & 0b1) != 0 /* is-state_0 GetMembers0Data(GetMembers0Data) */) {
                        // Scans the existing entries for one whose guards hold. count0_ ends as
                        // the number of entries passed over, which is used for the size limit
                        // below.
                        while (s0_ != null) {
                            if ((s0_.interop.accepts(arg1_))
                                            && RRuntime.isForeignObject(arg1_)
                                            && (s0_.interop.hasMembers(arg1_))
                                            && includeInternal) {
                                break;
                            }
                            s0_ = s0_.next;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        if (RRuntime.isForeignObject(arg1_)) {
                            // A library for this receiver is created and adopted before the guards
                            // are known to hold.
                            InteropLibrary interop = super.insert((INTEROP_LIBRARY.create(arg1_)));
                            if (interop.hasMembers(arg1_) && includeInternal) {
                                // Example: with a limit of 2 and two entries that both refuse the
                                // receiver, count0_ is 2, so no entry is added. s0_ stays null and
                                // control falls to the uncached GetMembers1 block.
                                if (count0_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                    // The new entry links to the old head and then becomes the
                                    // head. Its children are filled before it is published, and
                                    // before bit 0 is written to stateBits.
                                    s0_ = super.insert(new GetMembers0Data(getMembers0Cache));
                                    s0_.toJavaStatic = s0_.insertAccessor((ToJavaStaticNode.create()));
                                    s0_.interop = s0_.insertAccessor((interop));
                                    s0_.readStaticMembers = s0_.insertAccessor((ReadMembersNode.create()));
                                    s0_.readMembers = s0_.insertAccessor((ReadMembersNode.create()));
                                    getMembers0Cache = s0_;
                                    state = state | 0b1 /* add-state_0 GetMembers0Data(GetMembers0Data) */;
                                    stateBits = state;
                                }
                            }
                        }
                    }
                    // s0_ is either a matching old entry or the one just added. In both cases the
                    // cached path handles this call.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return getMembers(arg1_, includeInternal, s0_.toJavaStatic, s0_.interop, s0_.readStaticMembers, s0_.readMembers);
                    }
                }
                {
                    // Reached when the list is full, excluded, or its guards failed. Guards that
                    // fail here as well let the call continue to the includeInternal-false blocks.
                    InteropLibrary interop = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(arg1_)) {
                            interop = INTEROP_LIBRARY.getUncached();
                            if (interop.hasMembers(arg1_) && includeInternal) {
                                GetMembers1Data s1_ = super.insert(new GetMembers1Data());
                                s1_.toJavaStatic = s1_.insertAccessor((ToJavaStaticNode.create()));
                                s1_.readStaticMembers = s1_.insertAccessor((ReadMembersNode.create()));
                                s1_.readMembers = s1_.insertAccessor((ReadMembersNode.create()));
                                getMembers1Cache = s1_;
                                // Switches this path to uncached for good: the exclude bit stops
                                // the list from being rebuilt and the list is dropped. Example:
                                // state 0b1 becomes 0 after the mask, then 0b10.
                                exclude = exclude | 0b1 /* add-excluded-state_0 GetMembers1(GetMembers1Data) */;
                                excludeBits = exclude;
                                getMembers0Cache = null;
                                state = state & 0xfffffffe /* remove-state_0 GetMembers0Data(GetMembers0Data) */;
                                state = state | 0b10 /* add-state_0 GetMembers1(GetMembers1Data) */;
                                stateBits = state;
                                lock.unlock();
                                hasLock = false;
                                return getMembers(arg1_, includeInternal, s1_.toJavaStatic, interop, s1_.readStaticMembers, s1_.readMembers);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
                // Same cached-list logic as the includeInternal-true path, but for includeInternal
                // false and without static-member readers.
                if ((exclude & 0b10) == 0 /* is-not state_0 GetMembers3(InteropLibrary) */) {
                    int count2_ = 0;
                    GetMembers2Data s2_ = getMembers2Cache;
                    if ((state & 0b100) != 0 /* is-state_0 GetMembers2Data(GetMembers2Data) */) {
                        while (s2_ != null) {
                            if ((s2_.interop.accepts(arg1_))
                                            && RRuntime.isForeignObject(arg1_)
                                            && (s2_.interop.hasMembers(arg1_))
                                            && !includeInternal) {
                                break;
                            }
                            s2_ = s2_.next;
                            count2_++;
                        }
                    }
                    if (s2_ == null) {
                        if (RRuntime.isForeignObject(arg1_)) {
                            InteropLibrary interop = super.insert((INTEROP_LIBRARY.create(arg1_)));
                            if (interop.hasMembers(arg1_) && !includeInternal) {
                                // The same limit applies to each cached list separately.
                                if (count2_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                    s2_ = super.insert(new GetMembers2Data(getMembers2Cache));
                                    s2_.interop = s2_.insertAccessor((interop));
                                    s2_.readMembers = s2_.insertAccessor((ReadMembersNode.create()));
                                    getMembers2Cache = s2_;
                                    state = state | 0b100 /* add-state_0 GetMembers2Data(GetMembers2Data) */;
                                    stateBits = state;
                                }
                            }
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return getMembers(arg1_, includeInternal, s2_.interop, s2_.readMembers);
                    }
                }
                {
                    // Uncached fallback for includeInternal false. One ReadMembersNode is created
                    // here and then serves every receiver.
                    InteropLibrary interop = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(arg1_)) {
                            interop = INTEROP_LIBRARY.getUncached();
                            if (interop.hasMembers(arg1_) && !includeInternal) {
                                getMembers3ReadMembers = super.insert((ReadMembersNode.create()));
                                // Example: state 0b100 becomes 0 after the 0xfffffffb mask, then
                                // 0b1000. GetMembers2 is replaced by GetMembers3 and the list is
                                // cleared.
                                exclude = exclude | 0b10 /* add-excluded-state_0 GetMembers3(InteropLibrary) */;
                                excludeBits = exclude;
                                getMembers2Cache = null;
                                state = state & 0xfffffffb /* remove-state_0 GetMembers2Data(GetMembers2Data) */;
                                state = state | 0b1000 /* add-state_0 GetMembers3(InteropLibrary) */;
                                stateBits = state;
                                lock.unlock();
                                hasLock = false;
                                return getMembers(arg1_, includeInternal, interop, getMembers3ReadMembers);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
                // Cached handling of foreign objects without members. It has no includeInternal
                // guard, unlike both getMembers paths.
                if ((exclude & 0b100) == 0 /* is-not state_0 NoMembers1(InteropLibrary) */) {
                    int count5_ = 0;
                    NoMembers0Data s5_ = noMembers0Cache;
                    if ((state & 0b10000) != 0 /* is-state_0 NoMembers0Data(NoMembers0Data[]) */) {
                        while (s5_ != null) {
                            if ((s5_.interop.accepts(arg1_))
                                            && RRuntime.isForeignObject(arg1_)
                                            && !(s5_.interop.hasMembers(arg1_))) {
                                break;
                            }
                            s5_ = s5_.next;
                            count5_++;
                        }
                    }
                    if (s5_ == null) {
                        if (RRuntime.isForeignObject(arg1_)) {
                            InteropLibrary noMembersInterop = super.insert((INTEROP_LIBRARY.create(arg1_)));
                            // The guard is the negation of hasMembers, so this list and the two
                            // getMembers lists never claim the same receiver for the same library
                            // answer.
                            if (!(noMembersInterop.hasMembers(arg1_))) {
                                if (count5_ < (DSLConfig.getInteropLibraryCacheSize())) {
                                    s5_ = super.insert(new NoMembers0Data(noMembers0Cache));
                                    s5_.interop = s5_.insertAccessor((noMembersInterop));
                                    noMembers0Cache = s5_;
                                    state = state | 0b10000 /* add-state_0 NoMembers0Data(NoMembers0Data[]) */;
                                    stateBits = state;
                                }
                            }
                        }
                    }
                    if (s5_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return noMembers(arg1_, includeInternal, s5_.interop);
                    }
                }
                {
                    // Uncached fallback for memberless foreign objects. No child nodes are needed,
                    // so only the state and exclude bits change.
                    InteropLibrary noMembersInterop = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(arg1_)) {
                            noMembersInterop = INTEROP_LIBRARY.getUncached();
                            if (!(noMembersInterop.hasMembers(arg1_))) {
                                exclude = exclude | 0b100 /* add-excluded-state_0 NoMembers1(InteropLibrary) */;
                                excludeBits = exclude;
                                noMembers0Cache = null;
                                // Clears bit 4 with 0xffffffef and sets bit 5. Example: 0b10000
                                // becomes 0b100000.
                                state = state & 0xffffffef /* remove-state_0 NoMembers0Data(NoMembers0Data[]) */;
                                state = state | 0b100000 /* add-state_0 NoMembers1(InteropLibrary) */;
                                stateBits = state;
                                lock.unlock();
                                hasLock = false;
                                return noMembers(arg1_, includeInternal, noMembersInterop);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
            }
            // Reached when no block above returned, as for an argument that is not a TruffleObject
            // or is not a foreign object. doObject is then recorded and called.
            state = state | 0b1000000 /* add-state_0 doObject(Object, boolean) */;
            stateBits = state;
            lock.unlock();
            hasLock = false;
            return doObject(arg, includeInternal);
        } finally {
            // True only if an exception left the lock held, since every normal return unlocks
            // first.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    // Reports UNINITIALIZED when no bit is set. It reports MONOMORPHIC when exactly one bit is set
    // and no cached list has more than one entry, and POLYMORPHIC otherwise.
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so the result is zero exactly when a
            // single bit is set. Example: 0b100 & 0b011 = 0, but 0b101 & 0b100 = 0b100.
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                GetMembers0Data s0_ = getMembers0Cache;
                GetMembers2Data s2_ = getMembers2Cache;
                NoMembers0Data s5_ = noMembers0Cache;
                if ((s0_ == null || (s0_.next) == null) && (s2_ == null || (s2_.next) == null) && (s5_ == null || (s5_.next) == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    // The three tests together cover both values of hasMembers and of includeInternal. So any
    // foreign TruffleObject yields false, and only non-TruffleObjects or non-foreign objects yield
    // true.
    private static boolean fallbackGuard(Object arg, boolean includeInternal) {
        if (arg instanceof TruffleObject) {
            TruffleObject arg1_ = (TruffleObject) arg;
            if (RRuntime.isForeignObject(arg1_) && (INTEROP_LIBRARY.getUncached().hasMembers(arg1_)) && includeInternal) {
                return false;
            }
            if (RRuntime.isForeignObject(arg1_) && (INTEROP_LIBRARY.getUncached().hasMembers(arg1_)) && !includeInternal) {
                return false;
            }
            if (RRuntime.isForeignObject(arg1_) && !(INTEROP_LIBRARY.getUncached().hasMembers(arg1_))) {
                return false;
            }
        }
        return true;
    }

    // Each node returned starts with zero state and specializes on its first calls.
    public static GetForeignMembersNode create() {
        return new GetForeignMembersNodeGen();
    }

    // One cached entry: a library bound to the receivers it accepts, plus the child nodes the
    // six-argument getMembers uses.
    @GeneratedBy(GetForeignMembersNode.class)
    private static final class GetMembers0Data extends Node {

        /**
         * Link to the entry that was the head before this one was added, or null at the end of the
         * list.
         */
        @Child GetMembers0Data next;
        @Child ToJavaStaticNode toJavaStatic;
        @Child InteropLibrary interop;
        @Child ReadMembersNode readStaticMembers;
        @Child ReadMembersNode readMembers;

        GetMembers0Data(GetMembers0Data next) {
            this.next = next;
        }

        /**
         * NONE keeps this holder from counting toward the node's cost, which is judged by the
         * outer getCost.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * insert is protected on Node. This accessor lets the outer class adopt children under
         * this entry, so that the entry becomes their parent.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }
    }

    // Used only on the uncached includeInternal path, so it has no next link and no library.
    @GeneratedBy(GetForeignMembersNode.class)
    private static final class GetMembers1Data extends Node {

        @Child ToJavaStaticNode toJavaStatic;
        @Child ReadMembersNode readStaticMembers;
        @Child ReadMembersNode readMembers;

        GetMembers1Data() {
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }
    }

    // Cached entry for includeInternal false. It carries only the library and the member reader
    // used by the four-argument getMembers.
    @GeneratedBy(GetForeignMembersNode.class)
    private static final class GetMembers2Data extends Node {

        @Child GetMembers2Data next;
        @Child InteropLibrary interop;
        @Child ReadMembersNode readMembers;

        GetMembers2Data(GetMembers2Data next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }
    }

    // Cached entry for memberless foreign objects. noMembers needs only the library.
    @GeneratedBy(GetForeignMembersNode.class)
    private static final class NoMembers0Data extends Node {

        @Child NoMembers0Data next;
        @Child InteropLibrary interop;

        NoMembers0Data(NoMembers0Data next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }
    }

    // Reads member names into a String[] by calling readMembers with a library and a
    // ReadMemberElementsNode. Bit 0 marks the cached list, which is keyed only on accepts, and bit
    // 1 marks the uncached path.
    @GeneratedBy(GetForeignMembersNode.ReadMembersNode.class)
    protected static final class ReadMembersNodeGen extends ReadMembersNode {

        /**
         * Bit 0 means the cached list is in use and bit 1 means uncached. Specializing to bit 1
         * clears bit 0.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Bit 0, once set, stops the cached list from ever being rebuilt.
         */
        @CompilationFinal private volatile int excludeBits;

        @Child private ReadMembers0Data readMembers0Cache;
        /**
         * The single element reader shared by all receivers on the uncached path.
         */
        @Child private ReadMemberElementsNode readMembers1ReadElements;

        private ReadMembersNodeGen() {
        }

        @ExplodeLoop
        @Override
        public String[] execute(Object arg) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b11) != 0 /* is-state_0 readMembers0(ReadMembers0Data) || readMembers1(Object) */) {
                    if ((state & 0b1) != 0 /* is-state_0 readMembers0(ReadMembers0Data) */) {
                        for (ReadMembers0Data s0_ = readMembers0Cache; s0_ != null; s0_ = s0_.next) {
                            // accepts is the only guard, so the first entry that takes the
                            // receiver handles the call.
                            if ((s0_.interop.accepts(arg))) {
                                return readMembers(arg, s0_.interop, s0_.readElements);
                            }
                        }
                    }
                    // Bit 1 has no guard, so once it is set this branch handles every argument and
                    // execute never falls through to specialization.
                    if ((state & 0b10) != 0 /* is-state_0 readMembers1(Object) */) {
                        return readMembers1Boundary(state, arg);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg);
        }

        /**
         * getUncached(arg) fetches a library for this receiver without caching it. The
         * encapsulating node is set around the call, as in the outer node.
         */
        @TruffleBoundary
        private String[] readMembers1Boundary(int state, Object arg) {
            InteropLibrary interop;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulating = encapsulating_.set(this);
            try {
                interop = INTEROP_LIBRARY.getUncached(arg);
                return readMembers(arg, interop, readMembers1ReadElements);
            } finally {
                encapsulating_.set(encapsulating);
            }
        }

        /**
         * Same locking and unlock-before-body pattern as the outer executeAndSpecialize, with two
         * specializations instead of seven.
         */
        private String[] executeAndSpecialize(Object arg) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                if ((exclude & 0b1) == 0 /* is-not state_0 readMembers1(Object) */) {
                    int count1_ = 0;
                    ReadMembers0Data s0_ = readMembers0Cache;
                    if ((state & 0b1) != 0 /* is-state_0 readMembers0(ReadMembers0Data) */) {
                        while (s0_ != null) {
                            if ((s0_.interop.accepts(arg))) {
                                break;
                            }
                            s0_ = s0_.next;
                            count1_++;
                        }
                    }
                    if (s0_ == null) {
                        // With no guard but accepts, every argument either matches an entry or
                        // gets a new one until the limit is reached. Example: with a limit of 3, a
                        // fourth distinct receiver finds count1_ = 3 and goes uncached.
                        if (count1_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            s0_ = super.insert(new ReadMembers0Data(readMembers0Cache));
                            // The entry's library is created for this receiver, so accepts on it
                            // holds for the call that created it.
                            s0_.interop = s0_.insertAccessor((INTEROP_LIBRARY.create(arg)));
                            s0_.readElements = s0_.insertAccessor((ReadMemberElementsNode.create()));
                            readMembers0Cache = s0_;
                            state = state | 0b1 /* add-state_0 readMembers0(ReadMembers0Data) */;
                            stateBits = state;
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return readMembers(arg, s0_.interop, s0_.readElements);
                    }
                }
                {
                    // Reached only when the list is excluded or full. It always succeeds, because
                    // the uncached path has no guard.
                    InteropLibrary interop = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        interop = INTEROP_LIBRARY.getUncached(arg);
                        // The element reader is created once here, and readMembers1Boundary reuses
                        // it for every later call.
                        readMembers1ReadElements = super.insert((ReadMemberElementsNode.create()));
                        exclude = exclude | 0b1 /* add-excluded-state_0 readMembers1(Object) */;
                        excludeBits = exclude;
                        readMembers0Cache = null;
                        state = state & 0xfffffffe /* remove-state_0 readMembers0(ReadMembers0Data) */;
                        state = state | 0b10 /* add-state_0 readMembers1(Object) */;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return readMembers(arg, interop, readMembers1ReadElements);
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Monomorphic only when one bit is set and the cached list has at most one entry.
                // After the switch to uncached, the list is null, so bit 1 alone also counts as
                // monomorphic.
                if ((state & (state - 1)) == 0 /* is-single-state_0  readMembers0(ReadMembers0Data) || readMembers1(Object) */) {
                    ReadMembers0Data s0_ = readMembers0Cache;
                    if ((s0_ == null || (s0_.next) == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Used by the outer node for every ReadMembersNode it creates.
         */
        public static ReadMembersNode create() {
            return new ReadMembersNodeGen();
        }

        /**
         * Cached entry holding one receiver-specific library and the element reader passed to
         * readMembers with it.
         */
        @GeneratedBy(GetForeignMembersNode.ReadMembersNode.class)
        private static final class ReadMembers0Data extends Node {

            @Child ReadMembers0Data next;
            @Child InteropLibrary interop;
            @Child ReadMemberElementsNode readElements;

            ReadMembers0Data(ReadMembers0Data next) {
                this.next = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }
        }
    }

    // Follows the same cached-then-uncached scheme as ReadMembersNodeGen, but readMembers here
    // takes only the library, so the uncached path needs no child node.
    @GeneratedBy(GetForeignMembersNode.ReadMemberElementsNode.class)
    protected static final class ReadMemberElementsNodeGen extends ReadMemberElementsNode {

        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        /**
         * Linked list of cached libraries, newest first, capped by
         * DSLConfig.getInteropLibraryCacheSize().
         */
        @Child private ReadMembers0Data readMembers0Cache;

        private ReadMemberElementsNodeGen() {
        }

        @ExplodeLoop
        @Override
        public String[] execute(Object arg) {
            int state = stateBits;
            if (state != 0 /* is-active */) {
                if ((state & 0b11) != 0 /* is-state_0 readMembers0(ReadMembers0Data) || readMembers1(Object) */) {
                    if ((state & 0b1) != 0 /* is-state_0 readMembers0(ReadMembers0Data) */) {
                        for (ReadMembers0Data s0_ = readMembers0Cache; s0_ != null; s0_ = s0_.next) {
                            // The first entry whose library accepts the receiver is used. There
                            // are no other guards.
                            if ((s0_.interop.accepts(arg))) {
                                return readMembers(arg, s0_.interop);
                            }
                        }
                    }
                    // After the switch to uncached, bit 0 is cleared and this unguarded branch
                    // takes every call.
                    if ((state & 0b10) != 0 /* is-state_0 readMembers1(Object) */) {
                        return readMembers1Boundary(state, arg);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg);
        }

        /**
         * Fetches an uncached library per call and keeps that call out of compiled code.
         */
        @TruffleBoundary
        private String[] readMembers1Boundary(int state, Object arg) {
            InteropLibrary interop;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulating = encapsulating_.set(this);
            try {
                interop = INTEROP_LIBRARY.getUncached(arg);
                return readMembers(arg, interop);
            } finally {
                encapsulating_.set(encapsulating);
            }
        }

        private String[] executeAndSpecialize(Object arg) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                int exclude = excludeBits;
                if ((exclude & 0b1) == 0 /* is-not state_0 readMembers1(Object) */) {
                    int count1_ = 0;
                    ReadMembers0Data s0_ = readMembers0Cache;
                    if ((state & 0b1) != 0 /* is-state_0 readMembers0(ReadMembers0Data) */) {
                        while (s0_ != null) {
                            if ((s0_.interop.accepts(arg))) {
                                break;
                            }
                            s0_ = s0_.next;
                            count1_++;
                        }
                    }
                    if (s0_ == null) {
                        // The count of entries already scanned limits the list length. Once the
                        // limit is reached, the code below switches the node to uncached.
                        if (count1_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            s0_ = super.insert(new ReadMembers0Data(readMembers0Cache));
                            s0_.interop = s0_.insertAccessor((INTEROP_LIBRARY.create(arg)));
                            readMembers0Cache = s0_;
                            state = state | 0b1 /* add-state_0 readMembers0(ReadMembers0Data) */;
                            stateBits = state;
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return readMembers(arg, s0_.interop);
                    }
                }
                {
                    // The exclude bit keeps the cached list from being rebuilt, and dropping the
                    // list frees its libraries. Example: state 0b1 becomes 0b10.
                    InteropLibrary interop = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        interop = INTEROP_LIBRARY.getUncached(arg);
                        exclude = exclude | 0b1 /* add-excluded-state_0 readMembers1(Object) */;
                        excludeBits = exclude;
                        readMembers0Cache = null;
                        state = state & 0xfffffffe /* remove-state_0 readMembers0(ReadMembers0Data) */;
                        state = state | 0b10 /* add-state_0 readMembers1(Object) */;
                        stateBits = state;
                        lock.unlock();
                        hasLock = false;
                        return readMembers(arg, interop);
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as ReadMembersNodeGen: one state bit and at most one cached entry is
         * monomorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-state_0  readMembers0(ReadMembers0Data) || readMembers1(Object) */) {
                    ReadMembers0Data s0_ = readMembers0Cache;
                    if ((s0_ == null || (s0_.next) == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Used by ReadMembersNodeGen when it creates the element reader for a cached entry or for
         * its uncached path.
         */
        public static ReadMemberElementsNode create() {
            return new ReadMemberElementsNodeGen();
        }

        /**
         * Cached entry holding only a receiver-specific library, with a link to the previous head.
         */
        @GeneratedBy(GetForeignMembersNode.ReadMemberElementsNode.class)
        private static final class ReadMembers0Data extends Node {

            @Child ReadMembers0Data next;
            @Child InteropLibrary interop;

            ReadMembers0Data(ReadMembers0Data next) {
                this.next = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }
        }
    }
}
