/*
 * Makes VectorDataClosure objects answer the VectorDataLibrary messages by registering a
 * LibraryExport for that class when this holder class is initialized. The export builds either a
 * Cached node or an Uncached instance for a receiver. Every message casts the receiver to its
 * exact class and calls the VectorDataClosure method of the same name. Where that method needs
 * one, it also passes a VectorDataLibrary for the closure's data field. Cached keeps that inner
 * library as an adopted child made for the data it first saw, while Uncached looks one up for each
 * call's data; both expect callers to check accepts before sending a message.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

/**
 * Holder for the two library factories and the static registration; it is never instantiated and
 * exposes nothing but what the static initializer registers.
 */
@GeneratedBy(VectorDataClosure.class)
final class VectorDataClosureGen {

    /**
     * Used only inside the accepts assertions, to check that a receiver of the exported class does
     * not also report a dynamic dispatch target, which this export does not handle.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factory for the nested library that reads a closure's data field; the wrapped data is itself
     * reached through VectorDataLibrary rather than through direct casts, so this code never needs
     * to know its concrete type.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    static {
        // Runs once, when this class is initialized; the registration is what links
        // VectorDataClosure receivers to the exports below when a VectorDataLibrary is created or
        // looked up for them.
        LibraryExport.register(VectorDataClosure.class, new VectorDataLibraryExports());
    }

    /**
     * Private and empty so that the class serves only as a namespace for the static state above.
     */
    private VectorDataClosureGen() {
    }

    /**
     * Binds VectorDataLibrary to VectorDataClosure; the last constructor argument marks this as an
     * explicit export rather than a default one, so it applies only to receivers of that class and
     * its subclasses.
     */
    @GeneratedBy(VectorDataClosure.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            super(VectorDataLibrary.class, VectorDataClosure.class, false);
        }

        /**
         * Returns a fresh Uncached instance that remembers only the receiver's exact class; the
         * assertion catches a wrong receiver only when Java assertions are enabled, otherwise the
         * cast in Uncached's constructor is what fails.
         */
        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            assert receiver instanceof VectorDataClosure;
            VectorDataLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * The Cached instance built here captures both the receiver's class and a child library
         * specialized for that receiver's current data, so it must only be reused for receivers
         * that its accepts method approves.
         */
        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            assert receiver instanceof VectorDataClosure;
            return new Cached(receiver);
        }

        /**
         * Specialized to a single exact receiver class and to one inner library node; each message
         * reads the inner child into a local and passes it to the closure method, so calls on the
         * closure data stay within this node's compiled code.
         */
        @GeneratedBy(VectorDataClosure.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Exact runtime class of the receiver this node was created for; subclasses count as a
             * different class, so accepts rejects them.
             */
            private final Class<? extends VectorDataClosure> receiverClass;
            /**
             * Child library created for the data of the first receiver; being a Node.Child it is
             * part of this node's tree, and accepts depends on it still accepting each new
             * receiver's data.
             */
            @Node.Child private VectorDataLibrary dataLibrary;

            /**
             * Creates the inner library before anything else and inserts it so that it gets this
             * node as parent; without insert the child would not be adopted into the tree that
             * owns this library.
             */
            Cached(Object originalReceiver) {
                VectorDataClosure receiver = (VectorDataClosure) originalReceiver;
                this.dataLibrary = super.insert(VECTOR_DATA_LIBRARY.create(receiver.data));
                this.receiverClass = ((VectorDataClosure) originalReceiver).getClass();
            }

            /**
             * A receiver passes only if it has exactly the remembered class and the child library
             * accepts its data. For example, two closures of the same class wrapping data of
             * different kinds may yield true and false, in which case the caller must obtain
             * another library instance.
             */
            public boolean accepts(Object arg0) {
                // Checked only under assertions; it confirms that receivers matching the class
                // never also provide a dynamic dispatch target, which would contradict this static
                // export.
                assert arg0.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (arg0.getClass() != receiverClass) {
                    return false;
                }
                // The data field is re-read from the candidate receiver, so a closure whose data
                // changed to an unsupported kind is rejected even though its class matches.
                if (!dataLibrary.accepts(((VectorDataClosure) arg0).data)) {
                    return false;
                }
                return true;
            }

            /**
             * Needs no inner library because VectorDataClosure.getType takes no library; castExact
             * lets the compiler rely on the exact class recorded at construction.
             */
            public RType getType(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                return CompilerDirectives.castExact(arg0, receiverClass).getType();
            }

            /**
             * Copies the child field into a local before the call so the same inner library
             * instance is passed to the closure, which computes the length from its data through
             * it.
             */
            public int getLength(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getLength(dataLibrary);
            }

            /**
             * Reports MONOMORPHIC because each instance serves exactly one receiver class paired
             * with one inner library.
             */
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Delegates to VectorDataClosure.materialize with the child library; whatever object
             * comes back is returned unchanged.
             */
            public Object materialize(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.materialize(dataLibrary);
            }

            /**
             * The boolean flag goes through untouched, and no inner library is passed because
             * VectorDataClosure.copy takes only that flag.
             */
            public Object copy(Object arg0, boolean arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                return CompilerDirectives.castExact(arg0, receiverClass).copy(arg1);
            }

            /**
             * The sequential iterator the closure builds comes from its data through the child
             * library; later nextImpl, nextWithWrap and getNext calls should come through a
             * library that accepts the same receiver.
             */
            public SeqIterator iterator(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.iterator(dataLibrary);
            }

            /**
             * The argument order changes on the way in: the closure method takes the iterator,
             * then the flag, then the inner library, while the library message takes the receiver
             * first.
             */
            public boolean nextImpl(Object arg0, SeqIterator arg1, boolean arg2) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.nextImpl(arg1, arg2, dataLibrary);
            }

            /**
             * Has no return value, so any effect it has is on the iterator object that is passed
             * in.
             */
            public void nextWithWrap(Object arg0, SeqIterator arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                receiver.nextWithWrap(arg1, dataLibrary);
            }

            /**
             * Random access iterators feed the getInt, getDouble and similar messages below, which
             * also take an index.
             */
            public RandomAccessIterator randomAccessIterator(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.randomAccessIterator(dataLibrary);
            }

            /**
             * Like getType and copy, this forwards without the inner library because
             * VectorDataClosure.getNACheck takes none.
             */
            public NACheck getNACheck(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                return CompilerDirectives.castExact(arg0, receiverClass).getNACheck();
            }

            /**
             * Integer group, starting with the whole-array copy: the closure fills the array by
             * reading its data through the child library, and the same forwarding applies to the
             * double, logical, raw, complex, string and list groups below.
             */
            public int[] getIntDataCopy(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getIntDataCopy(dataLibrary);
            }

            /**
             * Index-based read; the index reaches the closure as given, so any range check happens
             * in the closure or in the inner data library.
             */
            public int getIntAt(Object arg0, int arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getIntAt(arg1, dataLibrary);
            }

            /**
             * Sequential read that uses the iterator's state rather than an index; the iterator
             * should come from iterator on the same receiver.
             */
            public int getNextInt(Object arg0, SeqIterator arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getNextInt(arg1, dataLibrary);
            }

            /**
             * Combines a random access iterator with an index; the closure receives both plus the
             * child library in that order.
             */
            public int getInt(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getInt(arg1, arg2, dataLibrary);
            }

            /**
             * Double group; each of its four messages follows the integer pattern with the same
             * child library.
             */
            public double[] getDoubleDataCopy(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getDoubleDataCopy(dataLibrary);
            }

            /**
             * Returns a primitive double computed by the closure from its data via the child
             * library.
             */
            public double getDoubleAt(Object arg0, int arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getDoubleAt(arg1, dataLibrary);
            }

            /**
             * The iterator supplies the position, as in getNextInt.
             */
            public double getNextDouble(Object arg0, SeqIterator arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getNextDouble(arg1, dataLibrary);
            }

            /**
             * Iterator and index both pass straight through to the closure's getDouble.
             */
            public double getDouble(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getDouble(arg1, arg2, dataLibrary);
            }

            /**
             * Logical values travel as bytes, both in this array copy and in the element reads
             * below.
             */
            public byte[] getLogicalDataCopy(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getLogicalDataCopy(dataLibrary);
            }

            /**
             * Index read returning the closure's byte representation of a logical element.
             */
            public byte getLogicalAt(Object arg0, int arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getLogicalAt(arg1, dataLibrary);
            }

            /**
             * Sequential logical read through the caller's iterator.
             */
            public byte getNextLogical(Object arg0, SeqIterator arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getNextLogical(arg1, dataLibrary);
            }

            /**
             * Random access logical read; the closure resolves the index against the child
             * library.
             */
            public byte getLogical(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getLogical(arg1, arg2, dataLibrary);
            }

            /**
             * Raw group, also byte-typed; it is a separate set of messages from the logical ones,
             * so the closure decides how each kind is produced.
             */
            public byte[] getRawDataCopy(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getRawDataCopy(dataLibrary);
            }

            /**
             * Index read for raw data, forwarded with the child library.
             */
            public byte getRawAt(Object arg0, int arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getRawAt(arg1, dataLibrary);
            }

            /**
             * Sequential raw read through the caller's iterator.
             */
            public byte getNextRaw(Object arg0, SeqIterator arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getNextRaw(arg1, dataLibrary);
            }

            /**
             * Random access raw read with iterator and index.
             */
            public byte getRaw(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getRaw(arg1, arg2, dataLibrary);
            }

            /**
             * Complex data is copied into a double array by the closure, while the element reads
             * below return RComplex objects.
             */
            public double[] getComplexDataCopy(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getComplexDataCopy(dataLibrary);
            }

            /**
             * Index read returning an RComplex built by the closure.
             */
            public RComplex getComplexAt(Object arg0, int arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getComplexAt(arg1, dataLibrary);
            }

            /**
             * Sequential complex read through the caller's iterator.
             */
            public RComplex getNextComplex(Object arg0, SeqIterator arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getNextComplex(arg1, dataLibrary);
            }

            /**
             * Random access complex read with iterator and index.
             */
            public RComplex getComplex(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getComplex(arg1, arg2, dataLibrary);
            }

            /**
             * String group; the array returned is whatever the closure produces from its data
             * through the child library.
             */
            public String[] getStringDataCopy(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getStringDataCopy(dataLibrary);
            }

            /**
             * Index read of one string element.
             */
            public String getStringAt(Object arg0, int arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getStringAt(arg1, dataLibrary);
            }

            /**
             * Sequential string read through the caller's iterator.
             */
            public String getNextString(Object arg0, SeqIterator arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getNextString(arg1, dataLibrary);
            }

            /**
             * Random access string read with iterator and index.
             */
            public String getString(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getString(arg1, arg2, dataLibrary);
            }

            /**
             * List group, typed as Object since list elements can be any value.
             */
            public Object[] getListDataCopy(Object arg0) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getListDataCopy(dataLibrary);
            }

            /**
             * Index read of one list element.
             */
            public Object getElementAt(Object arg0, int arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getElementAt(arg1, dataLibrary);
            }

            /**
             * Sequential list read through the caller's iterator.
             */
            public Object getNextElement(Object arg0, SeqIterator arg1) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getNextElement(arg1, dataLibrary);
            }

            /**
             * Random access list read; last of the Cached messages, all built on the same
             * castExact plus child-library forwarding.
             */
            public Object getElement(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert arg0.getClass() == receiverClass : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = CompilerDirectives.castExact(arg0, receiverClass);
                VectorDataLibrary dataLibrary = this.dataLibrary;
                return receiver.getElement(arg1, arg2, dataLibrary);
            }
        }

        /**
         * Serves any receiver of one exact class without holding per-receiver state; each message
         * that needs the inner library fetches an uncached one for that call's data.
         */
        @GeneratedBy(VectorDataClosure.class)
        private static final class Uncached extends VectorDataLibrary {

            /**
             * Exact class of the receiver passed at creation, the only thing this instance uses to
             * decide acceptance.
             */
            private final Class<? extends VectorDataClosure> receiverClass;

            /**
             * Keeps no library or data reference, since those are looked up afresh in every
             * message.
             */
            Uncached(Object originalReceiver) {
                this.receiverClass = ((VectorDataClosure) originalReceiver).getClass();
            }

            /**
             * Kept out of compiled code by the boundary. It checks only the class, because an
             * inner library is obtained per call for whatever data the receiver holds at that
             * moment.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0) {
                assert arg0.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A subclass instance fails this equality even though it is a VectorDataClosure.
                return arg0.getClass() == receiverClass;
            }

            /**
             * Returning false means this instance cannot be adopted as a child into a node tree
             * and is used as a standalone object.
             */
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reports MEGAMORPHIC, which marks this as the generic, non-specialized path.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Asserts by calling this object's own accepts, unlike Cached, which compares classes
             * inline; the receiver is then cast plainly rather than with castExact.
             */
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                return ((VectorDataClosure) arg0).getType();
            }

            /**
             * The inner library is fetched from the uncached factory for the receiver's current
             * data on this call, so no state carries over between calls.
             */
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getLength(VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Materializes through an uncached inner library obtained for the present data.
             */
            @CompilerDirectives.TruffleBoundary
            public Object materialize(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.materialize(VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * No inner library lookup, because VectorDataClosure.copy takes only the flag.
             */
            @CompilerDirectives.TruffleBoundary
            public Object copy(Object arg0, boolean arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                return ((VectorDataClosure) arg0).copy(arg1);
            }

            /**
             * The iterator is built with an uncached library; later calls on it fetch their own
             * uncached library again.
             */
            @CompilerDirectives.TruffleBoundary
            public SeqIterator iterator(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.iterator(VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Same reordering as in Cached: iterator and flag first, then the freshly looked-up
             * library.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean nextImpl(Object arg0, SeqIterator arg1, boolean arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.nextImpl(arg1, arg2, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Advances the iterator through the closure and returns nothing.
             */
            @CompilerDirectives.TruffleBoundary
            public void nextWithWrap(Object arg0, SeqIterator arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                receiver.nextWithWrap(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Random access iterator built from the receiver's data via an uncached library.
             */
            @CompilerDirectives.TruffleBoundary
            public RandomAccessIterator randomAccessIterator(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.randomAccessIterator(VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Forwards without any library lookup, as getType and copy do.
             */
            @CompilerDirectives.TruffleBoundary
            public NACheck getNACheck(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                return ((VectorDataClosure) arg0).getNACheck();
            }

            /**
             * Integer array copy; the uncached lookup repeats on each call, so this path carries
             * more per-call overhead than Cached.
             */
            @CompilerDirectives.TruffleBoundary
            public int[] getIntDataCopy(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getIntDataCopy(VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Index read with a per-call uncached inner library.
             */
            @CompilerDirectives.TruffleBoundary
            public int getIntAt(Object arg0, int arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getIntAt(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Sequential integer read with a per-call uncached library.
             */
            @CompilerDirectives.TruffleBoundary
            public int getNextInt(Object arg0, SeqIterator arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getNextInt(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Random access integer read, iterator and index forwarded unchanged.
             */
            @CompilerDirectives.TruffleBoundary
            public int getInt(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getInt(arg1, arg2, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Double array copy through a per-call uncached library.
             */
            @CompilerDirectives.TruffleBoundary
            public double[] getDoubleDataCopy(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getDoubleDataCopy(VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Index read of a double element.
             */
            @CompilerDirectives.TruffleBoundary
            public double getDoubleAt(Object arg0, int arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getDoubleAt(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Sequential double read.
             */
            @CompilerDirectives.TruffleBoundary
            public double getNextDouble(Object arg0, SeqIterator arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getNextDouble(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Random access double read.
             */
            @CompilerDirectives.TruffleBoundary
            public double getDouble(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getDouble(arg1, arg2, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Logical array copy, byte typed as in Cached.
             */
            @CompilerDirectives.TruffleBoundary
            public byte[] getLogicalDataCopy(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getLogicalDataCopy(VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Index read of a logical element.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getLogicalAt(Object arg0, int arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getLogicalAt(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Sequential logical read.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getNextLogical(Object arg0, SeqIterator arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getNextLogical(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Random access logical read.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getLogical(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getLogical(arg1, arg2, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Raw array copy through a per-call uncached library.
             */
            @CompilerDirectives.TruffleBoundary
            public byte[] getRawDataCopy(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getRawDataCopy(VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Index read of a raw element.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getRawAt(Object arg0, int arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getRawAt(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Sequential raw read.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getNextRaw(Object arg0, SeqIterator arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getNextRaw(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Random access raw read.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getRaw(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getRaw(arg1, arg2, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Complex data copied into a double array by the closure.
             */
            @CompilerDirectives.TruffleBoundary
            public double[] getComplexDataCopy(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getComplexDataCopy(VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Index read returning an RComplex.
             */
            @CompilerDirectives.TruffleBoundary
            public RComplex getComplexAt(Object arg0, int arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getComplexAt(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Sequential complex read.
             */
            @CompilerDirectives.TruffleBoundary
            public RComplex getNextComplex(Object arg0, SeqIterator arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getNextComplex(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Random access complex read.
             */
            @CompilerDirectives.TruffleBoundary
            public RComplex getComplex(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getComplex(arg1, arg2, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * String array copy through a per-call uncached library.
             */
            @CompilerDirectives.TruffleBoundary
            public String[] getStringDataCopy(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getStringDataCopy(VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Index read of a string element.
             */
            @CompilerDirectives.TruffleBoundary
            public String getStringAt(Object arg0, int arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getStringAt(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Sequential string read.
             */
            @CompilerDirectives.TruffleBoundary
            public String getNextString(Object arg0, SeqIterator arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getNextString(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Random access string read.
             */
            @CompilerDirectives.TruffleBoundary
            public String getString(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getString(arg1, arg2, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * List copy as an Object array.
             */
            @CompilerDirectives.TruffleBoundary
            public Object[] getListDataCopy(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getListDataCopy(VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Index read of a list element.
             */
            @CompilerDirectives.TruffleBoundary
            public Object getElementAt(Object arg0, int arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getElementAt(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Sequential list read.
             */
            @CompilerDirectives.TruffleBoundary
            public Object getNextElement(Object arg0, SeqIterator arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getNextElement(arg1, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }

            /**
             * Random access list read; like every Uncached message it runs behind a
             * TruffleBoundary and looks up its inner library for the receiver's current data.
             */
            @CompilerDirectives.TruffleBoundary
            public Object getElement(Object arg0, RandomAccessIterator arg1, int arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure receiver = (VectorDataClosure) arg0;
                return receiver.getElement(arg1, arg2, VECTOR_DATA_LIBRARY.getUncached(receiver.data));
            }
        }
    }
}
