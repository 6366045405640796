/*
 * Supplies the VectorDataLibrary implementation for ListClosure receivers and registers it when
 * the class is initialized. It offers two variants. An uncached one is shared by every receiver
 * and looks up a library for the closure's data on each call. A cached node holds one child
 * library built for a single receiver's data. Every message casts the receiver and forwards to the
 * closure method of the same name, passing the data library where that method takes one, so the
 * closure reads its wrapped `data` store through that library. The static initializer sets both
 * factory fields before it registers the export.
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
 * Never instantiated, because the constructor is private; the work happens in the static
 * initializer and in the nested export classes.
 */
@GeneratedBy(VectorDataClosure.ListClosure.class)
final class ListClosureGen {
    /**
     * Factory for the dynamic dispatch library; it is used only in the assertions inside both
     * accepts methods.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY;

    /**
     * Factory for VectorDataLibrary itself. The uncached variant asks it for an uncached library
     * for the closure's data on every message. The cached variant uses it once, in its
     * constructor, to create a child library for that data.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY;

    /**
     * Private so that no instance of this holder is created.
     */
    private ListClosureGen() {
    }

    static {
        // Both factories are assigned before the registration below, so any library built through
        // the registered export finds these fields already set.
        DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
        VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);
        // Binds the export to the ListClosure class, so that library lookups for a ListClosure
        // receiver resolve to VectorDataLibraryExports.
        LibraryExport.register(VectorDataClosure.ListClosure.class, new VectorDataLibraryExports());
    }

    /**
     * Export for ListClosure receivers: it hands out one shared uncached instance, and a new
     * Cached node on each createCached call.
     */
    @GeneratedBy(VectorDataClosure.ListClosure.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {
        private VectorDataLibraryExports() {
            // Ties VectorDataLibrary to ListClosure as receiver class; the false argument makes
            // this a regular export rather than a default export.
            super(VectorDataLibrary.class, VectorDataClosure.ListClosure.class, false);
        }

        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            // The assertion only runs with assertions enabled; the same shared instance is
            // returned whatever receiver is passed.
            assert receiver instanceof VectorDataClosure.ListClosure;
            // The uncached library keeps no per-receiver state, so one instance can serve all
            // ListClosure receivers.
            return UNCACHED;
        }

        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            assert receiver instanceof VectorDataClosure.ListClosure;
            // A fresh node per call, because its constructor specializes a child library to this
            // particular receiver's data.
            return new VectorDataLibraryExports.Cached(receiver);
        }

        /**
         * Created once when the export class is initialized, and returned by every createUncached
         * call.
         */
        private static final VectorDataLibraryExports.Uncached UNCACHED = new VectorDataLibraryExports.Uncached();

        /**
         * Slow-path variant. Every message sits behind a TruffleBoundary and fetches an uncached
         * VectorDataLibrary for value.data on each call instead of holding one.
         */
        @GeneratedBy(VectorDataClosure.ListClosure.class)
        private static final class Uncached extends VectorDataLibrary {
            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // With assertions enabled, checks that a ListClosure receiver reports no dynamic
                // dispatch target; a non-null target would mean the receiver asks for a different
                // export than this one.
                assert !(receiver instanceof VectorDataClosure.ListClosure) || ((DynamicDispatchLibrary) ListClosureGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is by type only. Unlike the cached variant it does not inspect the
                // wrapped data, because a matching data library is looked up anew on each message.
                return receiver instanceof VectorDataClosure.ListClosure;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the shared instance is never attached under a parent node and
                // can be called from anywhere.
                return false;
            }

            public NodeCost getCost() {
                // Megamorphic, since this single instance handles every ListClosure whatever its
                // data holds.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object receiver) {
                // Each message re-checks acceptance under assertions only; without them, a
                // receiver that is not a VectorDataClosure fails at the cast below.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The type comes from the closure alone, so no data library is fetched for this
                // message.
                return ((VectorDataClosure) receiver).getType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The receiver is viewed through the VectorDataClosure type, and its data field
                // selects the uncached library used below.
                VectorDataClosure value = (VectorDataClosure) receiver;
                // The closure works out its length by reading its wrapped data through the library
                // fetched for that data.
                return ((VectorDataClosure) receiver).getLength(ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Materialization also reads the wrapped data through the fetched library; the
                // object returned is whatever the closure builds.
                return ((VectorDataClosure) receiver).materialize(ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object copy(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Like getType and getNACheck, copy takes no data library; the deep flag is passed
                // straight to the closure.
                return ((VectorDataClosure) receiver).copy(deep);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.SeqIterator iterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // The sequential iterator made here is later passed back, together with this
                // receiver, into nextImpl, nextWithWrap and the getNext messages.
                return ((VectorDataClosure) receiver).iterator(ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean nextImpl(Object receiver, VectorDataLibrary.SeqIterator iterator, boolean wrap) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // The closure takes its arguments in a different order from the library message:
                // iterator, then wrap, then the data library.
                return ((VectorDataClosure) receiver).nextImpl(iterator, wrap, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void nextWithWrap(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Returns nothing; any effect is on the iterator that is passed through to the
                // closure.
                VectorDataClosure value = (VectorDataClosure) receiver;
                ((VectorDataClosure) receiver).nextWithWrap(iterator, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // The random access iterator made here is the one the getInt, getDouble and
                // similar messages take along with an explicit index.
                return ((VectorDataClosure) receiver).randomAccessIterator(ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public NACheck getNACheck(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Answered by the closure without consulting the data library.
                return ((VectorDataClosure) receiver).getNACheck();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int[] getIntDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Int reads come in four forms, and each element type below repeats the same
                // pattern: a full array copy, a read at an index, the next value from a sequential
                // iterator, and a read at an index through a random access iterator.
                return ((VectorDataClosure) receiver).getIntDataCopy(ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getIntAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // The index is passed through as given; this layer checks no range, so bounds are
                // left to the closure and the data library.
                return ((VectorDataClosure) receiver).getIntAt(index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getNextInt(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Reads and advances through the sequential iterator that iterator() returned for
                // this same receiver.
                return ((VectorDataClosure) receiver).getNextInt(iterator, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getInt(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Uses both the random access iterator and the index, in that order, when calling
                // the closure.
                return ((VectorDataClosure) receiver).getInt(iterator, index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double[] getDoubleDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Double reads follow the same four forms as the int ones, each forwarding with
                // the freshly fetched data library.
                return ((VectorDataClosure) receiver).getDoubleDataCopy(ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double getDoubleAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Indexed double read; as with the int read, no bounds check is made at this
                // layer.
                return ((VectorDataClosure) receiver).getDoubleAt(index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double getNextDouble(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Sequential double read through the iterator from iterator().
                return ((VectorDataClosure) receiver).getNextDouble(iterator, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double getDouble(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Random access double read; the iterator and the index are forwarded together.
                return ((VectorDataClosure) receiver).getDouble(iterator, index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte[] getLogicalDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Logical copies come back as byte arrays, the same Java type as raw copies; the
                // two families differ only in which closure method is called.
                return ((VectorDataClosure) receiver).getLogicalDataCopy(ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getLogicalAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Indexed logical read, returned as a byte.
                return ((VectorDataClosure) receiver).getLogicalAt(index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getNextLogical(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Sequential logical read through the iterator from iterator().
                return ((VectorDataClosure) receiver).getNextLogical(iterator, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getLogical(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Random access logical read, returned as a byte.
                return ((VectorDataClosure) receiver).getLogical(iterator, index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte[] getRawDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Raw copies are byte arrays produced by the closure from its wrapped data.
                return ((VectorDataClosure) receiver).getRawDataCopy(ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getRawAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Indexed raw read; the byte is whatever the closure returns for that position.
                return ((VectorDataClosure) receiver).getRawAt(index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getNextRaw(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Sequential raw read through the iterator from iterator().
                return ((VectorDataClosure) receiver).getNextRaw(iterator, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getRaw(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Random access raw read with the iterator and index forwarded.
                return ((VectorDataClosure) receiver).getRaw(iterator, index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double[] getComplexDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // The bulk complex copy is a plain double array, while the single-element complex
                // reads below return RComplex objects.
                return ((VectorDataClosure) receiver).getComplexDataCopy(ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RComplex getComplexAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Indexed complex read, returning an RComplex built by the closure.
                return ((VectorDataClosure) receiver).getComplexAt(index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RComplex getNextComplex(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Sequential complex read through the iterator from iterator().
                return ((VectorDataClosure) receiver).getNextComplex(iterator, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RComplex getComplex(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Random access complex read, also returning an RComplex.
                return ((VectorDataClosure) receiver).getComplex(iterator, index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public String[] getStringDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // String copies are String arrays produced by the closure.
                return ((VectorDataClosure) receiver).getStringDataCopy(ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public String getStringAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Indexed string read forwarded with the data library.
                return ((VectorDataClosure) receiver).getStringAt(index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public String getNextString(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Sequential string read through the iterator from iterator().
                return ((VectorDataClosure) receiver).getNextString(iterator, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public String getString(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Random access string read with the iterator and index forwarded.
                return ((VectorDataClosure) receiver).getString(iterator, index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object[] getListDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // List copies are Object arrays, since an element may be any value the closure
                // returns.
                return ((VectorDataClosure) receiver).getListDataCopy(ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getElementAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Indexed element read; the returned Object comes straight from the closure.
                return ((VectorDataClosure) receiver).getElementAt(index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNextElement(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Sequential element read through the iterator from iterator().
                return ((VectorDataClosure) receiver).getNextElement(iterator, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getElement(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure value = (VectorDataClosure) receiver;
                // Random access element read, the last message of the uncached variant.
                return ((VectorDataClosure) receiver).getElement(iterator, index, ListClosureGen.VECTOR_DATA_LIBRARY.getUncached(value.data));
            }
        }

        /**
         * Fast-path variant built for one receiver's data. It holds a child library made for that
         * data, and accepts only ListClosures whose data the child library also accepts.
         */
        @GeneratedBy(VectorDataClosure.ListClosure.class)
        private static final class Cached extends VectorDataLibrary {
            /**
             * Child library for the closure's data, created once in the constructor and reused by
             * every later message on this node.
             */
            @Node.Child
            private VectorDataLibrary receiverDataLibrary_;

            Cached(Object receiver) {
                // The receiver passed to createCached decides which data the child library is
                // specialized for.
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                // insert adopts the new library as a child of this node, which is what lets the
                // @Child field be part of this node's tree.
                receiverDataLibrary_ = super.insert(VECTOR_DATA_LIBRARY.create(clazz.data));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same assertion as in the uncached variant: a ListClosure receiver must report no
                // dynamic dispatch target.
                assert !(receiver instanceof VectorDataClosure.ListClosure) || ((DynamicDispatchLibrary) ListClosureGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The type test comes first, so the cast that follows cannot fail.
                if (!(receiver instanceof VectorDataClosure.ListClosure)) {
                    return false;
                }
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                // A closure whose data the child library rejects is refused, so this node is not
                // used for that receiver and the data is never read through a library built for
                // other data.
                if (!receiverDataLibrary_.accepts(clazz.data)) {
                    return false;
                }
                return true;
            }

            @Override
            public RType getType(Object receiver) {
                // Only the type is asserted here; callers are expected to have checked accepts,
                // including its data check, before sending a message.
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                // No data library is needed for the type, so the child field is not read.
                return ((VectorDataClosure.ListClosure) receiver).getType();
            }

            @Override
            public int getLength(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                // The child library is read into a local and handed to the closure; unlike the
                // uncached variant, no new library is looked up per call.
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                return clazz.getLength(dataLibrary__);
            }

            public NodeCost getCost() {
                // Monomorphic, since this instance serves only closures whose data its single
                // child library accepts.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public Object materialize(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Materialization reads the wrapped data through the child library.
                return clazz.materialize(dataLibrary__);
            }

            @Override
            public Object copy(Object receiver, boolean deep) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                // Copy takes no data library; deep goes straight to the closure.
                return ((VectorDataClosure.ListClosure) receiver).copy(deep);
            }

            @Override
            public VectorDataLibrary.SeqIterator iterator(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // The iterator made here is later passed back into nextImpl, nextWithWrap and the
                // getNext messages of this same node.
                return clazz.iterator(dataLibrary__);
            }

            @Override
            public boolean nextImpl(Object receiver, VectorDataLibrary.SeqIterator iterator, boolean wrap) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // The closure takes iterator, wrap, then library, which differs from the order of
                // the library message.
                return clazz.nextImpl(iterator, wrap, dataLibrary__);
            }

            @Override
            public void nextWithWrap(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Returns nothing; any effect is on the iterator that is passed through.
                clazz.nextWithWrap(iterator, dataLibrary__);
            }

            @Override
            public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Random access iterator used by the indexed get messages below.
                return clazz.randomAccessIterator(dataLibrary__);
            }

            @Override
            public NACheck getNACheck(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                // Answered by the closure without the child library.
                return ((VectorDataClosure.ListClosure) receiver).getNACheck();
            }

            @Override
            public int[] getIntDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Int messages mirror the uncached ones, but all of them share the one child
                // library instead of fetching a new one.
                return clazz.getIntDataCopy(dataLibrary__);
            }

            @Override
            public int getIntAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // The index is passed as given; this layer does no bounds checking.
                return clazz.getIntAt(index, dataLibrary__);
            }

            @Override
            public int getNextInt(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Sequential int read through the iterator returned by iterator().
                return clazz.getNextInt(iterator, dataLibrary__);
            }

            @Override
            public int getInt(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Random access int read; the iterator and index are forwarded in that order.
                return clazz.getInt(iterator, index, dataLibrary__);
            }

            @Override
            public double[] getDoubleDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Double array copy produced from the data through the child library.
                return clazz.getDoubleDataCopy(dataLibrary__);
            }

            @Override
            public double getDoubleAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Indexed double read, unchecked at this layer.
                return clazz.getDoubleAt(index, dataLibrary__);
            }

            @Override
            public double getNextDouble(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Sequential double read.
                return clazz.getNextDouble(iterator, dataLibrary__);
            }

            @Override
            public double getDouble(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Random access double read.
                return clazz.getDouble(iterator, index, dataLibrary__);
            }

            @Override
            public byte[] getLogicalDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Logical copy as a byte array, read through the child library.
                return clazz.getLogicalDataCopy(dataLibrary__);
            }

            @Override
            public byte getLogicalAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Indexed logical read returned as a byte.
                return clazz.getLogicalAt(index, dataLibrary__);
            }

            @Override
            public byte getNextLogical(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Sequential logical read.
                return clazz.getNextLogical(iterator, dataLibrary__);
            }

            @Override
            public byte getLogical(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Random access logical read.
                return clazz.getLogical(iterator, index, dataLibrary__);
            }

            @Override
            public byte[] getRawDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Raw copy as a byte array.
                return clazz.getRawDataCopy(dataLibrary__);
            }

            @Override
            public byte getRawAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Indexed raw read.
                return clazz.getRawAt(index, dataLibrary__);
            }

            @Override
            public byte getNextRaw(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Sequential raw read.
                return clazz.getNextRaw(iterator, dataLibrary__);
            }

            @Override
            public byte getRaw(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Random access raw read.
                return clazz.getRaw(iterator, index, dataLibrary__);
            }

            @Override
            public double[] getComplexDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Bulk complex copy as a double array, unlike the RComplex values returned by
                // single reads.
                return clazz.getComplexDataCopy(dataLibrary__);
            }

            @Override
            public RComplex getComplexAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Indexed complex read returning an RComplex.
                return clazz.getComplexAt(index, dataLibrary__);
            }

            @Override
            public RComplex getNextComplex(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Sequential complex read.
                return clazz.getNextComplex(iterator, dataLibrary__);
            }

            @Override
            public RComplex getComplex(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Random access complex read.
                return clazz.getComplex(iterator, index, dataLibrary__);
            }

            @Override
            public String[] getStringDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // String array copy read through the child library.
                return clazz.getStringDataCopy(dataLibrary__);
            }

            @Override
            public String getStringAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Indexed string read.
                return clazz.getStringAt(index, dataLibrary__);
            }

            @Override
            public String getNextString(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Sequential string read.
                return clazz.getNextString(iterator, dataLibrary__);
            }

            @Override
            public String getString(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Random access string read.
                return clazz.getString(iterator, index, dataLibrary__);
            }

            @Override
            public Object[] getListDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // List copy as an Object array.
                return clazz.getListDataCopy(dataLibrary__);
            }

            @Override
            public Object getElementAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Indexed element read returning whatever Object the closure yields.
                return clazz.getElementAt(index, dataLibrary__);
            }

            @Override
            public Object getNextElement(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Sequential element read.
                return clazz.getNextElement(iterator, dataLibrary__);
            }

            @Override
            public Object getElement(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.ListClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ListClosure clazz = (VectorDataClosure.ListClosure) receiver;
                VectorDataLibrary dataLibrary__ = this.receiverDataLibrary_;
                // Random access element read, the last message of the cached variant.
                return clazz.getElement(iterator, index, dataLibrary__);
            }
        }
    }
}
