/*
 * Specializing Truffle nodes that write call argument values into a NativeArgumentBuffer, plus
 * helper nodes that map primitive arrays to a NativeArgumentBuffer.TypeTag. Every node class
 * follows one pattern: an int of state bits, most of them recording a case already taken. execute
 * tries only those cases, in a fixed order, and on a miss deoptimizes and calls
 * executeAndSpecialize. That method tests the same cases in the same order, sets the bit of the
 * first that matches and runs it. Some wider cases clear the bits of narrower ones they replace,
 * and some bits mark a case as excluded after it threw. Library child nodes are created on first
 * use and published behind VarHandle.storeStoreFence, and the two LibraryFactory constants at the
 * end are shared by the classes.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.nfi.api.SerializableLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holder class with no instance state; each nested node class is reached through its static create
 * method.
 */
@GeneratedBy(SerializeArgumentNode.class)
final class SerializeArgumentNodeFactory {

    /**
     * Tag lookup for boolean[] and byte[] values, with doOther for any other value. Both array
     * cases are ordered before doOther, and fallbackGuard_ covers the rest, so an array of either
     * kind is never passed to doOther.
     */
    @GeneratedBy(SerializeArgumentNode.GetByteArrayTagNode.class)
    static final class GetByteArrayTagNodeGen extends SerializeArgumentNode.GetByteArrayTagNode {

        /**
         * Bit 0b1 means the boolean[] case has been taken, 0b10 the byte[] case and 0b100 doOther;
         * zero means execute has never run. Being compilation-final, it is folded as a constant
         * into compiled code, so every change to it must be preceded by invalidation.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private GetByteArrayTagNodeGen() {
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state = this.stateBits;
            // A zero state skips every check, so the first call always goes through
            // executeAndSpecialize.
            if (state != 0) {
                if ((state & 0b1) != 0 && value instanceof boolean[] booleanArray) {
                    return doBooleanArray(booleanArray);
                }
                if ((state & 0b10) != 0 && value instanceof byte[] byteArray) {
                    return doByteArray(byteArray);
                }
                // Example: with state 0b100 (only doOther taken) a boolean[] arrives;
                // fallbackGuard_ returns false, so the value drops to executeAndSpecialize, which
                // sets 0b1 and leaves state 0b101 instead of letting doOther handle an array.
                if ((state & 0b100) != 0 && fallbackGuard_(state, value)) {
                    return doOther(value);
                }
            }
            // The state is about to change, so compiled code that assumed the old bits is
            // discarded before continuing in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Tests the cases in the same order as execute, ORs in the bit of the first match and runs
         * it; bits are only ever added here, never cleared.
         */
        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state = this.stateBits;
            if (value instanceof boolean[] booleanArray) {
                this.stateBits = state = state | 0b1;
                return doBooleanArray(booleanArray);
            }
            if (value instanceof byte[] byteArray) {
                this.stateBits = state = state | 0b10;
                return doByteArray(byteArray);
            }
            {
                // Reached for anything that is neither boolean[] nor byte[], null included, since
                // instanceof is false for null.
                this.stateBits = state = state | 0b100;
                return doOther(value);
            }
        }

        /**
         * Returns false when the value fits an array case whose bit is still unset, which sends it
         * to specialization rather than to doOther.
         */
        private boolean fallbackGuard_(int state, Object value) {
            if ((state & 0b1) == 0 && value instanceof boolean[]) {
                return false;
            }
            if ((state & 0b10) == 0 && value instanceof byte[]) {
                return false;
            }
            return true;
        }

        /**
         * Each call builds a fresh node with zero state.
         */
        @NeverDefault
        public static SerializeArgumentNode.GetByteArrayTagNode create() {
            return new GetByteArrayTagNodeGen();
        }

    }

    /**
     * Same scheme as the byte tag node: short[] sets 0b1, char[] sets 0b10, and anything else sets
     * 0b100 and goes to doOther.
     */
    @GeneratedBy(SerializeArgumentNode.GetShortArrayTagNode.class)
    static final class GetShortArrayTagNodeGen extends SerializeArgumentNode.GetShortArrayTagNode {

        @CompilerDirectives.CompilationFinal private int stateBits;

        private GetShortArrayTagNodeGen() {
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state = this.stateBits;
            if (state != 0) {
                if ((state & 0b1) != 0 && value instanceof short[] shortArray) {
                    return doShortArray(shortArray);
                }
                if ((state & 0b10) != 0 && value instanceof char[] charArray) {
                    return doCharArray(charArray);
                }
                // fallbackGuard_ keeps a short[] or char[] whose own bit is unset out of doOther,
                // so it reaches executeAndSpecialize first.
                if ((state & 0b100) != 0 && fallbackGuard_(state, value)) {
                    return doOther(value);
                }
            }
            // No active case matched; compiled code is invalidated before the state grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state = this.stateBits;
            if (value instanceof short[] shortArray) {
                this.stateBits = state = state | 0b1;
                return doShortArray(shortArray);
            }
            if (value instanceof char[] charArray) {
                this.stateBits = state = state | 0b10;
                return doCharArray(charArray);
            }
            {
                this.stateBits = state = state | 0b100;
                return doOther(value);
            }
        }

        /**
         * Example: state 0b101 and a char[] value; bit 0b10 is clear, so this returns false and
         * the char[] case gets specialized.
         */
        private boolean fallbackGuard_(int state, Object value) {
            if ((state & 0b1) == 0 && value instanceof short[]) {
                return false;
            }
            if ((state & 0b10) == 0 && value instanceof char[]) {
                return false;
            }
            return true;
        }

        @NeverDefault
        public static SerializeArgumentNode.GetShortArrayTagNode create() {
            return new GetShortArrayTagNodeGen();
        }

    }

    /**
     * Single-array variant: int[] sets 0b1, anything else sets 0b10 and goes to doOther.
     */
    @GeneratedBy(SerializeArgumentNode.GetIntArrayTagNode.class)
    static final class GetIntArrayTagNodeGen extends SerializeArgumentNode.GetIntArrayTagNode {

        @CompilerDirectives.CompilationFinal private int stateBits;

        private GetIntArrayTagNodeGen() {
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state = this.stateBits;
            if (state != 0) {
                if ((state & 0b1) != 0 && value instanceof int[] intArray) {
                    return doIntArray(intArray);
                }
                // Here 0b10 is the doOther bit, not a second array case.
                if ((state & 0b10) != 0 && fallbackGuard_(state, value)) {
                    return doOther(value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state = this.stateBits;
            if (value instanceof int[] intArray) {
                this.stateBits = state = state | 0b1;
                return doIntArray(intArray);
            }
            {
                this.stateBits = state = state | 0b10;
                return doOther(value);
            }
        }

        /**
         * Example: state 0b10 and an int[] value; bit 0b1 is clear, so this returns false and the
         * int[] case is specialized, giving 0b11.
         */
        private boolean fallbackGuard_(int state, Object value) {
            if ((state & 0b1) == 0 && value instanceof int[]) {
                return false;
            }
            return true;
        }

        @NeverDefault
        public static SerializeArgumentNode.GetIntArrayTagNode create() {
            return new GetIntArrayTagNodeGen();
        }

    }

    /**
     * Single-array variant for long[]: 0b1 is the long[] case, 0b10 the doOther case.
     */
    @GeneratedBy(SerializeArgumentNode.GetLongArrayTagNode.class)
    static final class GetLongArrayTagNodeGen extends SerializeArgumentNode.GetLongArrayTagNode {

        @CompilerDirectives.CompilationFinal private int stateBits;

        private GetLongArrayTagNodeGen() {
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state = this.stateBits;
            if (state != 0) {
                if ((state & 0b1) != 0 && value instanceof long[] longArray) {
                    return doLongArray(longArray);
                }
                // doOther never sees a long[] while the long[] case is inactive; fallbackGuard_
                // diverts it to specialization.
                if ((state & 0b10) != 0 && fallbackGuard_(state, value)) {
                    return doOther(value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Adds the long[] bit or the doOther bit; neither is cleared later.
         */
        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state = this.stateBits;
            if (value instanceof long[] longArray) {
                this.stateBits = state = state | 0b1;
                return doLongArray(longArray);
            }
            {
                this.stateBits = state = state | 0b10;
                return doOther(value);
            }
        }

        private boolean fallbackGuard_(int state, Object value) {
            if ((state & 0b1) == 0 && value instanceof long[]) {
                return false;
            }
            return true;
        }

        @NeverDefault
        public static SerializeArgumentNode.GetLongArrayTagNode create() {
            return new GetLongArrayTagNodeGen();
        }

    }

    /**
     * Single-array variant for float[]: 0b1 is the float[] case, 0b10 the doOther case.
     */
    @GeneratedBy(SerializeArgumentNode.GetFloatArrayTagNode.class)
    static final class GetFloatArrayTagNodeGen extends SerializeArgumentNode.GetFloatArrayTagNode {

        @CompilerDirectives.CompilationFinal private int stateBits;

        private GetFloatArrayTagNodeGen() {
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state = this.stateBits;
            if (state != 0) {
                if ((state & 0b1) != 0 && value instanceof float[] floatArray) {
                    return doFloatArray(floatArray);
                }
                // fallbackGuard_ rejects a float[] until its own case is active, so the array
                // always reaches doFloatArray.
                if ((state & 0b10) != 0 && fallbackGuard_(state, value)) {
                    return doOther(value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state = this.stateBits;
            if (value instanceof float[] floatArray) {
                this.stateBits = state = state | 0b1;
                return doFloatArray(floatArray);
            }
            {
                this.stateBits = state = state | 0b10;
                return doOther(value);
            }
        }

        private boolean fallbackGuard_(int state, Object value) {
            // Example: state 0b10 and a float[] value gives false here, then specialization adds
            // 0b1.
            if ((state & 0b1) == 0 && value instanceof float[]) {
                return false;
            }
            return true;
        }

        @NeverDefault
        public static SerializeArgumentNode.GetFloatArrayTagNode create() {
            return new GetFloatArrayTagNodeGen();
        }

    }

    /**
     * Single-array variant for double[]: 0b1 is the double[] case, 0b10 the doOther case.
     */
    @GeneratedBy(SerializeArgumentNode.GetDoubleArrayTagNode.class)
    static final class GetDoubleArrayTagNodeGen extends SerializeArgumentNode.GetDoubleArrayTagNode {

        @CompilerDirectives.CompilationFinal private int stateBits;

        private GetDoubleArrayTagNodeGen() {
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        NativeArgumentBuffer.TypeTag execute(Object value) {
            int state = this.stateBits;
            if (state != 0) {
                if ((state & 0b1) != 0 && value instanceof double[] doubleArray) {
                    return doDoubleArray(doubleArray);
                }
                // A double[] arriving while only doOther is active is diverted to specialization
                // by fallbackGuard_.
                if ((state & 0b10) != 0 && fallbackGuard_(state, value)) {
                    return doOther(value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private NativeArgumentBuffer.TypeTag executeAndSpecialize(Object value) {
            int state = this.stateBits;
            if (value instanceof double[] doubleArray) {
                this.stateBits = state = state | 0b1;
                return doDoubleArray(doubleArray);
            }
            {
                this.stateBits = state = state | 0b10;
                return doOther(value);
            }
        }

        private boolean fallbackGuard_(int state, Object value) {
            // Returning false here is what makes a double[] get its own case instead of doOther.
            if ((state & 0b1) == 0 && value instanceof double[]) {
                return false;
            }
            return true;
        }

        @NeverDefault
        public static SerializeArgumentNode.GetDoubleArrayTagNode create() {
            return new GetDoubleArrayTagNodeGen();
        }

    }

    /**
     * Writes an array-typed argument. Cases, tried in this order: a host object whose unwrapped
     * value has a tag, using a per-library cache (0b1) or the uncached library (0b10); a value
     * that itself has a tag (0b100), written by doArray; and anything else (0b1000), handed to a
     * SerializePointerNode built from the same type.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeArrayNode.class)
    static final class SerializeArrayNodeGen extends SerializeArgumentNode.SerializeArrayNode {

        /**
         * Field handle for hostObject0_cache, giving a volatile read and compareAndSet so two
         * threads specializing at once do not drop each other's cache entries.
         */
        static final InlineSupport.ReferenceField<HostObject0Data> HOST_OBJECT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hostObject0_cache", HostObject0Data.class);
        /**
         * Bits: 0b1 cached host-object case, 0b10 uncached host-object case, 0b100 array case,
         * 0b1000 fallback. The hostObject0_cache list below holds at most three entries, newest
         * first, and is emptied when 0b10 replaces 0b1.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        // the name is looked up by HOST_OBJECT0_CACHE_UPDATER
        @InlineSupport.UnsafeAccessedField @Node.Child private HostObject0Data hostObject0_cache;
        /**
         * Created once, on the first fallback specialization, and read without a lock by execute,
         * which treats null as not yet ready.
         */
        @Node.Child private SerializeArgumentNode.SerializePointerNode fallbackSerialize;

        private SerializeArrayNodeGen(LibFFIType.ArrayType type) {
            super(type);
        }

        /**
         * Keeps doInteropObject from taking a value that an earlier, not yet active case would
         * accept: a host object with a tag while 0b10 is unset, or a tagged value while 0b100 is
         * unset. The uncached library is used so this test needs no cached library of its own.
         */
        private boolean fallbackGuard_(int state, Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            if ((state & 0b10) == 0 && ((InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.getUncached()).isHostObject(value)
                            && getTypeTag.execute(asHostObject(value, (InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.getUncached())) != null) {
                return false;
            }
            if ((state & 0b100) == 0 && getTypeTag.execute(value) != null) {
                return false;
            }
            return true;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state = this.stateBits;
            if (state != 0) {
                if ((state & 0b1) != 0) {
                    // The list is at most three long, so ExplodeLoop can unroll this walk; the
                    // first entry whose library accepts the value, sees a host object and yields a
                    // tag wins.
                    for (HostObject0Data cached = this.hostObject0_cache; cached != null; cached = cached.next) {
                        // accepts must pass before a cached library may be asked anything else
                        // about the value.
                        if (cached.interop.accepts(value) && cached.interop.isHostObject(value)) {
                            Object hostObject = asHostObject(value, cached.interop);
                            NativeArgumentBuffer.TypeTag tag = getTypeTag.execute(hostObject);
                            if (tag != null) {
                                doHostObject(value, buffer, cached.interop, hostObject, tag);
                                return;
                            }
                        }
                    }
                }
                if ((state & 0b10) != 0) {
                    // Uncached library calls use the encapsulating node as their location, so this
                    // node is set as current and the previous one restored in finally, even when
                    // writing throws.
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        InteropLibrary interop;
                        if ((interop = (InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.getUncached()).isHostObject(value)) {
                            Object hostObject;
                            NativeArgumentBuffer.TypeTag tag;
                            // The unwrapped object and tag computed here only decide that the case
                            // applies; hostObject1Boundary computes them again behind its boundary
                            // before writing.
                            if ((tag = getTypeTag.execute(hostObject = asHostObject(value, interop))) != null) {
                                hostObject1Boundary(state, value, buffer);
                                {
                                    return;
                                }
                            }
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
                if ((state & 0b100) != 0) {
                    NativeArgumentBuffer.TypeTag arrayTag;
                    // A non-null tag from getTypeTag for the value itself selects doArray, which
                    // receives that tag.
                    if ((arrayTag = getTypeTag.execute(value)) != null) {
                        doArray(value, buffer, arrayTag);
                        return;
                    }
                }
                if ((state & 0b1000) != 0) {
                    SerializeArgumentNode.SerializePointerNode serialize;
                    // A null child means the fallback is not yet published, so the call goes to
                    // specialization instead.
                    if ((serialize = this.fallbackSerialize) != null) {
                        if (fallbackGuard_(state, value, buffer)) {
                            doInteropObject(value, buffer, serialize);
                            return;
                        }
                    }
                }
            }
            // No active case matched; the state change that follows must not run in compiled code.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Runs the uncached host-object case outside compiled code, since TruffleBoundary keeps
         * uncached library calls from being inlined. It relies on the caller having checked that
         * the value is a host object with a non-null tag.
         */
        @CompilerDirectives.TruffleBoundary
        private void hostObject1Boundary(int state, Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            InteropLibrary interop;
            Object hostObject;
            NativeArgumentBuffer.TypeTag tag;
            interop = (InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.getUncached();
            hostObject = asHostObject(value, interop);
            tag = getTypeTag.execute(hostObject);
            doHostObject(value, buffer, interop, hostObject, tag);
        }

        /**
         * Picks the first case that applies: cache search unless 0b10 is set, then the uncached
         * host case, then the array case, then the fallback. Only the cache search may repeat,
         * when a concurrent update wins the compareAndSet.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state = this.stateBits;
            Object hostObject0 = null;
            NativeArgumentBuffer.TypeTag tag0 = null;
            // Once the uncached case is active the cache is gone and never rebuilt, so the search
            // is skipped.
            if ((state & 0b10) == 0) {
                search: while (true) {
                    int count0_ = 0;
                    // Snapshot of the list head; original0_ keeps the value compareAndSet later
                    // expects.
                    HostObject0Data cur0_ = (HostObject0Data) HOST_OBJECT0_CACHE_UPDATER.getVolatile(this);
                    HostObject0Data original0_ = cur0_;
                    while (true) {
                        if (cur0_ != null) {
                            // Non-matching entries are counted, so count0_ equals the list length
                            // when the end is reached.
                            if (!cur0_.interop.accepts(value) || !cur0_.interop.isHostObject(value)) {
                                count0_++;
                                cur0_ = cur0_.next;
                                continue;
                            }
                            hostObject0 = asHostObject(value, cur0_.interop);
                            tag0 = getTypeTag.execute(hostObject0);
                            if (tag0 == null) {
                                count0_++;
                                cur0_ = cur0_.next;
                                continue;
                            }
                        }
                        // End of list with no match: a library specialized for this value is
                        // created and adopted as a child of this node before it is used.
                        if (cur0_ == null) {
                            InteropLibrary interop0 = (InteropLibrary) insert((InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.create(value));
                            if (interop0.isHostObject(value)) {
                                hostObject0 = asHostObject(value, interop0);
                                tag0 = getTypeTag.execute(hostObject0);
                                // Example: two non-matching entries give count0_ 2, so a third
                                // entry is added; with three, no entry is added and the value
                                // falls through to the uncached case.
                                if (tag0 != null && count0_ < 3) {
                                    // The new entry is prepended, its next pointing at the head
                                    // read earlier.
                                    cur0_ = insert(new HostObject0Data(original0_));
                                    Objects.requireNonNull(cur0_.insert(interop0), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use " + "@Cached(neverDefault=false)" + " to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    cur0_.interop = interop0;
                                    // If another thread changed the head since it was read, this
                                    // inner break re-runs the outer search loop over the new list
                                    // and the entry built here is dropped.
                                    if (!HOST_OBJECT0_CACHE_UPDATER.compareAndSet(this, original0_, cur0_)) {
                                        // the cache changed concurrently, search it again
                                        break;
                                    }
                                    this.stateBits = state = state | 0b1;
                                }
                            }
                        }
                        // Reached with a matching existing entry or a freshly published one; the
                        // state field is written only if the bit was not already set.
                        if (cur0_ != null) {
                            int previousState = state;
                            state = state | 0b1;
                            if (previousState != state) {
                                this.stateBits = state;
                            }
                            doHostObject(value, buffer, cur0_.interop, hostObject0, tag0);
                            return;
                        }
                        // No entry applies: the value is not a host object with a tag, or the
                        // cache already holds three entries.
                        break search;
                    }
                }
            }
            InteropLibrary interop = null;
            Object hostObject = null;
            NativeArgumentBuffer.TypeTag tag = null;
            // Same encapsulating-node handling as the fast path, for the uncached library calls
            // below.
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                {
                    if ((interop = (InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.getUncached()).isHostObject(value)) {
                        {
                            if ((tag = getTypeTag.execute(hostObject = asHostObject(value, interop))) != null) {
                                // The uncached case covers everything the cached entries did, so
                                // the list is dropped and bit 0b1 cleared; execute then never
                                // walks the cache again.
                                this.hostObject0_cache = null;
                                this.stateBits = state = state & ~0b1;
                                this.stateBits = state = state | 0b10;
                                doHostObject(value, buffer, interop, hostObject, tag);
                                return;
                            }
                        }
                    }
                }
            } finally {
                encapsulating.set(prev);
            }
            NativeArgumentBuffer.TypeTag arrayTag = null;
            // Array case: selected only when getTypeTag gives a non-null tag for the value itself.
            if ((arrayTag = getTypeTag.execute(value)) != null) {
                this.stateBits = state = state | 0b100;
                doArray(value, buffer, arrayTag);
                return;
            }
            {
                // Fallback: the SerializePointerNode child is built for this node's type and
                // adopted before its first use.
                SerializeArgumentNode.SerializePointerNode serialize = insert(SerializePointerNodeGen.create(type));
                Objects.requireNonNull(serialize, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use " + "@Cached(neverDefault=false)" + " to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the child's construction before its publication, so execute on
                // another thread never sees a half-built child through fallbackSerialize.
                VarHandle.storeStoreFence();
                this.fallbackSerialize = serialize;
                this.stateBits = state = state | 0b1000;
                doInteropObject(value, buffer, serialize);
                return;
            }
        }

        /**
         * Each call builds a fresh node for the given array type with no cases active.
         */
        @NeverDefault
        public static SerializeArgumentNode.SerializeArrayNode create(LibFFIType.ArrayType type) {
            return new SerializeArrayNodeGen(type);
        }

        /**
         * One cache entry: an InteropLibrary that accepted some host object, linked to older
         * entries through next. DenyReplace stops node replacement from swapping an entry out of
         * the list.
         */
        @GeneratedBy(SerializeArgumentNode.SerializeArrayNode.class)
        @DenyReplace
        private static final class HostObject0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child HostObject0Data next;
            @Node.Child InteropLibrary interop;

            HostObject0Data(HostObject0Data next) {
                this.next = next;
            }

        }
    }

    /**
     * Single case: the first call creates one dispatched InteropLibrary, stores it and sets 0b1;
     * every later call passes the value and that library to putObject.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeNullableNode.class)
    static final class SerializeNullableNodeGen extends SerializeArgumentNode.SerializeNullableNode {

        @CompilerDirectives.CompilationFinal private int stateBits;
        @Node.Child private InteropLibrary interop;

        private SerializeNullableNodeGen(LibFFIType.NullableType type) {
            super(type);
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state = this.stateBits;
            if (state != 0) {
                InteropLibrary interop__;
                // The null check keeps the fast path from using the library before it is
                // published.
                if ((interop__ = this.interop) != null) {
                    putObject(value, buffer, interop__);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) {
            int state = this.stateBits;
            // createDispatched(3) yields a library that specializes on up to three receiver kinds
            // and then dispatches generically, so one instance serves every value.
            InteropLibrary interop__ = (InteropLibrary) insert((InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.createDispatched(3));
            Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use " + "@Cached(neverDefault=false)" + " to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the library's construction before its publication to other threads.
            VarHandle.storeStoreFence();
            this.interop = interop__;
            this.stateBits = state = state | 0b1;
            putObject(value, buffer, interop__);
        }

        @NeverDefault
        public static SerializeArgumentNode.SerializeNullableNode create(LibFFIType.NullableType type) {
            return new SerializeNullableNodeGen(type);
        }

    }

    /**
     * Writes a pointer-like argument with three cases sharing one InteropLibrary child: values
     * that report isPointer go to putPointer, non-pointers that report isNull go to putNull, and
     * anything else goes to the static putGeneric, which also receives the type size and a branch
     * profile.
     */
    @GeneratedBy(SerializeArgumentNode.SerializePointerNode.class)
    static final class SerializePointerNodeGen extends SerializeArgumentNode.SerializePointerNode {

        /**
         * Handle on state_0_, which holds both the case bits and the inlined profile's bit.
         */
        private static final InlineSupport.StateField STATE_SerializePointerNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The branch profile lives in one bit of state_0_ starting at bit 4, above the four case
         * and exclusion bits, so all node state stays in one int.
         */
        private static final InlinedBranchProfile INLINED_PUT_GENERIC_EXCEPTION = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_SerializePointerNode_UPDATER.subUpdater(4, 1)));
        // the name is looked up by STATE_SerializePointerNode_UPDATER
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Shared by all three cases; stored once and never replaced, whichever case comes first.
         */
        @Node.Child private InteropLibrary interop;

        private SerializePointerNodeGen(LibFFIType.CachedTypeInfo type) {
            super(type);
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state = this.state_0_;
            // Bits: 0b1 pointer, 0b10 pointer excluded, 0b100 generic, 0b1000 null. The mask
            // 0b1101 leaves out the exclusion bit and the profile bit, so a state holding only
            // those still goes to specialization.
            if ((state & 0b1101) != 0) {
                if ((state & 0b1) != 0) {
                    InteropLibrary interop__;
                    if ((interop__ = this.interop) != null) {
                        if (interop__.isPointer(value)) {
                            try {
                                putPointer(value, buffer, interop__);
                                return;
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state = this.state_0_;
                                this.state_0_ = state = state & ~0b1;
                                this.state_0_ = state = state | 0b10;
                                executeAndSpecialize(value, buffer);
                                return;
                            }
                        }
                    }
                }
                // Null case: tested only for values that are not pointers, mirroring the order
                // used during specialization.
                if ((state & 0b1000) != 0) {
                    InteropLibrary interop_;
                    if ((interop_ = this.interop) != null) {
                        if (!interop_.isPointer(value)) {
                            if (interop_.isNull(value)) {
                                putNull(value, buffer, interop_);
                                return;
                            }
                        }
                    }
                }
                // Generic case comes last; putGeneric gets this node and the type size alongside
                // the inlined branch profile.
                if ((state & 0b100) != 0) {
                    InteropLibrary interop_;
                    if ((interop_ = this.interop) != null) {
                        Node node = this;
                        int size = this.type.size;
                        SerializeArgumentNode.SerializePointerNode.putGeneric(value, buffer, interop_, node, size, INLINED_PUT_GENERIC_EXCEPTION);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Tests pointer, then null, then generic. Once generic (0b100) is set no narrower case is
         * added again, and after an exclusion the pointer case is skipped.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state = this.state_0_;
            InteropLibrary interop_ = null;
            if ((state & 0b100) == 0) {
                if ((state & 0b10) == 0) {
                    InteropLibrary interop__ = null;
                    // Reuses the shared library if another case already created it.
                    if ((interop__ = this.interop) != null) {
                        interop_ = interop__;
                    } else {
                        interop_ = (InteropLibrary) insert((InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.createDispatched(3));
                        // A null library would look like the uninitialized state of the shared
                        // field, so it is rejected.
                        if (interop_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (interop_.isPointer(value)) {
                        if (this.interop == null) {
                            // Published only when still unset, with a fence so other threads see
                            // the library fully built.
                            VarHandle.storeStoreFence();
                            this.interop = interop_;
                        }
                        this.state_0_ = state = state | 0b1;
                        try {
                            putPointer(value, buffer, interop_);
                            return;
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state = this.state_0_;
                            this.state_0_ = state = state & ~0b1;
                            this.state_0_ = state = state | 0b10;
                            // The recursive call reads the new state with 0b10 set, so it cannot
                            // choose the pointer case again.
                            executeAndSpecialize(value, buffer);
                            return;
                        }
                    }
                }
            }
            if ((state & 0b100) == 0) {
                if ((interop_ = this.interop) == null) {
                    interop_ = (InteropLibrary) insert((InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.createDispatched(3));
                    if (interop_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (!interop_.isPointer(value)) {
                    if (interop_.isNull(value)) {
                        if (this.interop == null) {
                            VarHandle.storeStoreFence();
                            this.interop = interop_;
                        }
                        // Null bit is added while any pointer bit stays as it was; both may be
                        // active together.
                        this.state_0_ = state = state | 0b1000;
                        putNull(value, buffer, interop_);
                        return;
                    }
                }
            }
            {
                // Generic case subsumes the pointer and null cases, so their bits are cleared.
                // Example: state 0b1001 becomes 0b100; an exclusion bit 0b10 would stay set.
                Node node_ = null;
                int size1_ = 0;
                if ((interop_ = this.interop) == null) {
                    interop_ = (InteropLibrary) insert((InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.createDispatched(3));
                    if (interop_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.interop == null) {
                    VarHandle.storeStoreFence();
                    this.interop = interop_;
                }
                node_ = this;
                size1_ = this.type.size;
                this.state_0_ = state = state & ~0b1;
                this.state_0_ = state = state & ~0b1000;
                this.state_0_ = state = state | 0b100;
                SerializeArgumentNode.SerializePointerNode.putGeneric(value, buffer, interop_, node_, size1_, INLINED_PUT_GENERIC_EXCEPTION);
                return;
            }
        }

        @NeverDefault
        public static SerializeArgumentNode.SerializePointerNode create(LibFFIType.CachedTypeInfo type) {
            return new SerializePointerNodeGen(type);
        }

    }

    /**
     * Single case for values the SerializableLibrary reports serializable, written by
     * doSerializable. A value the library rejects during specialization raises
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeSerializableNode.class)
    static final class SerializeSerializableNodeGen extends SerializeArgumentNode.SerializeSerializableNode {

        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Set once, on the first successful specialization, and read by execute without a lock.
         */
        @Node.Child private SerializableLibrary serialize;

        private SerializeSerializableNodeGen(LibFFIType.CachedTypeInfo type) {
            super(type);
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state = this.stateBits;
            if (state != 0) {
                SerializableLibrary serialize_;
                if ((serialize_ = this.serialize) != null) {
                    // The stored library is asked again on every call; a value it rejects falls
                    // through to specialization.
                    if (serialize_.isSerializable(value)) {
                        doSerializable(value, buffer, serialize_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) {
            int state = this.stateBits;
            // createDispatched(4) gives a library that specializes on up to four receiver kinds;
            // it is asked about the value before being stored.
            SerializableLibrary serialize_ = this.insert((SerializableLibrary) SerializeArgumentNodeFactory.SERIALIZABLE_LIBRARY.createDispatched(4));
            if (serialize_.isSerializable(value)) {
                Objects.requireNonNull(this.insert(serialize_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use " + "@Cached(neverDefault=false)" + " to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the library's construction before its publication in the serialize field.
                VarHandle.storeStoreFence();
                this.serialize = serialize_;
                this.stateBits = state = state | 0b1;
                doSerializable(value, buffer, serialize_);
                return;
            }
            // Neither state nor field changes on this path, so a later call will try
            // specialization again.
            throw new UnsupportedSpecializationException(this, null, value, buffer);
        }

        @NeverDefault
        public static SerializeArgumentNode.SerializeSerializableNode create(LibFFIType.CachedTypeInfo type) {
            return new SerializeSerializableNodeGen(type);
        }

    }

    /**
     * Writes a string-typed argument with four cases sharing one InteropLibrary: pointers go to
     * putPointer, non-pointer strings to putString, non-pointer non-string nulls to putNull, and
     * anything else to the static putGeneric.
     */
    @GeneratedBy(SerializeArgumentNode.SerializeStringNode.class)
    static final class SerializeStringNodeGen extends SerializeArgumentNode.SerializeStringNode {

        private static final InlineSupport.StateField STATE_SerializeStringNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The branch profile takes one bit starting at bit 6, above the six case and exclusion
         * bits.
         */
        private static final InlinedBranchProfile INLINED_PUT_GENERIC_EXCEPTION = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_SerializeStringNode_UPDATER.subUpdater(6, 1)));
        // the name is looked up by STATE_SerializeStringNode_UPDATER
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Shared by all four cases; stored once and never replaced.
         */
        @Node.Child private InteropLibrary interop;

        private SerializeStringNodeGen(LibFFIType.StringType type) {
            super(type);
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        void execute(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state = this.state_0_;
            // Bits: 0b1 pointer, 0b10 pointer excluded, 0b100 generic, 0b1000 string, 0b10000
            // string excluded, 0b100000 null. The mask 0b101101 keeps just the four case bits.
            if ((state & 0b101101) != 0) {
                if ((state & 0b1) != 0) {
                    InteropLibrary interop__;
                    if ((interop__ = this.interop) != null) {
                        if (interop__.isPointer(value)) {
                            try {
                                putPointer(value, buffer, interop__);
                                return;
                            } catch (UnsupportedMessageException ex) {
                                // Same exclusion as in the pointer node: 0b1 is cleared, 0b10 set,
                                // and the value re-specialized without the pointer case.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state = this.state_0_;
                                this.state_0_ = state = state & ~0b1;
                                this.state_0_ = state = state | 0b10;
                                executeAndSpecialize(value, buffer);
                                return;
                            }
                        }
                    }
                }
                if ((state & 0b1000) != 0) {
                    InteropLibrary interop__;
                    if ((interop__ = this.interop) != null) {
                        if (!interop__.isPointer(value)) {
                            // Example: a non-pointer string with state 0b1000 goes straight to
                            // putString; if that throws UnsupportedMessageException, 0b1000
                            // becomes 0b10000 and the value is specialized again, ending in the
                            // null or generic case.
                            if (interop__.isString(value)) {
                                try {
                                    putString(value, buffer, interop__);
                                    return;
                                } catch (UnsupportedMessageException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state = this.state_0_;
                                    this.state_0_ = state = state & ~0b1000;
                                    this.state_0_ = state = state | 0b10000;
                                    executeAndSpecialize(value, buffer);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Null is tested only after ruling out pointer and string, matching the
                // specialization order.
                if ((state & 0b100000) != 0) {
                    InteropLibrary interop_;
                    if ((interop_ = this.interop) != null) {
                        if (!interop_.isPointer(value)) {
                            if (!interop_.isString(value)) {
                                if (interop_.isNull(value)) {
                                    putNull(value, buffer, interop_);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Generic case comes last and always applies once its library child exists.
                if ((state & 0b100) != 0) {
                    InteropLibrary interop_;
                    if ((interop_ = this.interop) != null) {
                        Node node = this;
                        int size = this.type.size;
                        SerializeArgumentNode.SerializeStringNode.putGeneric(value, buffer, interop_, node, size, INLINED_PUT_GENERIC_EXCEPTION);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value, buffer);
        }

        /**
         * Tries pointer, string, null and generic in turn; a case whose exclusion bit is set is
         * skipped, and once generic is active only the generic block runs.
         */
        private void executeAndSpecialize(Object value, NativeArgumentBuffer buffer) throws UnsupportedTypeException {
            int state = this.state_0_;
            InteropLibrary interop_ = null;
            if ((state & 0b100) == 0) {
                if ((state & 0b10) == 0) {
                    InteropLibrary interop__ = null;
                    if ((interop__ = this.interop) != null) {
                        interop_ = interop__;
                    } else {
                        interop_ = (InteropLibrary) insert((InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.createDispatched(3));
                        if (interop_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (interop_.isPointer(value)) {
                        if (this.interop == null) {
                            VarHandle.storeStoreFence();
                            this.interop = interop_;
                        }
                        this.state_0_ = state = state | 0b1;
                        try {
                            putPointer(value, buffer, interop_);
                            return;
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state = this.state_0_;
                            this.state_0_ = state = state & ~0b1;
                            this.state_0_ = state = state | 0b10;
                            executeAndSpecialize(value, buffer);
                            return;
                        }
                    }
                }
            }
            if ((state & 0b100) == 0) {
                // The string case is skipped after it has been excluded.
                if ((state & 0b10000) == 0) {
                    if ((interop_ = this.interop) == null) {
                        interop_ = (InteropLibrary) insert((InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.createDispatched(3));
                        if (interop_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (!interop_.isPointer(value)) {
                        if (interop_.isString(value)) {
                            if (this.interop == null) {
                                VarHandle.storeStoreFence();
                                this.interop = interop_;
                            }
                            // The string bit is set before writing, so a failure in putString can
                            // clear it again.
                            this.state_0_ = state = state | 0b1000;
                            try {
                                putString(value, buffer, interop_);
                                return;
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state = this.state_0_;
                                this.state_0_ = state = state & ~0b1000;
                                this.state_0_ = state = state | 0b10000;
                                // The recursive call sees 0b10000 and cannot choose the string
                                // case again.
                                executeAndSpecialize(value, buffer);
                                return;
                            }
                        }
                    }
                }
            }
            if ((state & 0b100) == 0) {
                if ((interop_ = this.interop) == null) {
                    interop_ = (InteropLibrary) insert((InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.createDispatched(3));
                    if (interop_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (!interop_.isPointer(value)) {
                    if (!interop_.isString(value)) {
                        if (interop_.isNull(value)) {
                            if (this.interop == null) {
                                VarHandle.storeStoreFence();
                                this.interop = interop_;
                            }
                            // Null bit is added only for values that are neither pointers nor
                            // strings.
                            this.state_0_ = state = state | 0b100000;
                            putNull(value, buffer, interop_);
                            return;
                        }
                    }
                }
            }
            {
                Node node_ = null;
                int size1_ = 0;
                if ((interop_ = this.interop) == null) {
                    interop_ = (InteropLibrary) insert((InteropLibrary) SerializeArgumentNodeFactory.INTEROP_LIBRARY.createDispatched(3));
                    if (interop_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.interop == null) {
                    VarHandle.storeStoreFence();
                    this.interop = interop_;
                }
                node_ = this;
                size1_ = this.type.size;
                // Generic replaces the three narrower cases, so their bits are cleared. Example:
                // 0b101001 becomes 0b100; exclusion bits 0b10 and 0b10000 stay set.
                this.state_0_ = state = state & ~0b1;
                this.state_0_ = state = state & ~0b1000;
                this.state_0_ = state = state & ~0b100000;
                this.state_0_ = state = state | 0b100;
                SerializeArgumentNode.SerializeStringNode.putGeneric(value, buffer, interop_, node_, size1_, INLINED_PUT_GENERIC_EXCEPTION);
                return;
            }
        }

        @NeverDefault
        public static SerializeArgumentNode.SerializeStringNode create(LibFFIType.StringType type) {
            return new SerializeStringNodeGen(type);
        }

    }

    /**
     * Resolved once at class initialization; used only by the serializable node.
     */
    private static final LibraryFactory<SerializableLibrary> SERIALIZABLE_LIBRARY = LibraryFactory.resolve(SerializableLibrary.class);

    /**
     * Shared by every node here that needs an InteropLibrary, for uncached, value-specific and
     * dispatched instances alike.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
}
