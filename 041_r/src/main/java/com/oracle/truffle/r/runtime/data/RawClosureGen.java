/*
 * Connects the VectorDataClosure.RawClosure receiver to VectorDataLibrary, so that vector-data
 * messages sent to such a closure run the closure's own methods. A static block registers one
 * export object, which hands out either a new Cached node per receiver or one shared Uncached
 * instance. Both forward each message to the RawClosure method of the same name. Where that method
 * takes one, they also pass a VectorDataLibrary for the closure's data field: Cached creates this
 * library once as a child node, while Uncached looks it up on every call. Cached also rejects
 * receivers whose data its stored library does not accept, a check Uncached never makes.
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
 * Holds only static state and nested types. Registration happens in the static initializer, so it
 * takes effect when this class is initialized.
 */
@GeneratedBy(VectorDataClosure.RawClosure.class)
final class RawClosureGen {
    /**
     * Resolved once when the class loads. It is used only inside the assertions of the two accepts
     * methods, to confirm that a RawClosure receiver reports no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies the libraries for a closure's data. Cached creates one child library from it at
     * construction, while Uncached asks it for an uncached library on each forwarded call that
     * needs one.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    static {
        // Links the RawClosure class with the export object, so that resolving VectorDataLibrary
        // for that receiver class reaches createCached and createUncached below.
        LibraryExport.register(VectorDataClosure.RawClosure.class, new VectorDataLibraryExports());
    }

    /**
     * Private and empty, so this holder is never instantiated; everything it offers is static.
     */
    private RawClosureGen() {
    }

    /**
     * Factory for the two library forms. The super call binds it to VectorDataLibrary as the
     * library and RawClosure as the receiver class.
     */
    @GeneratedBy(VectorDataClosure.RawClosure.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {
        /**
         * One stateless instance returned for every receiver. It needs no per-receiver state
         * because each message looks up the data library again.
         */
        private static final VectorDataLibraryExports.Uncached UNCACHED = new VectorDataLibraryExports.Uncached();

        private VectorDataLibraryExports() {
            super(VectorDataLibrary.class, VectorDataClosure.RawClosure.class, false);
        }

        /**
         * Apart from the type assertion, the receiver is ignored, so every caller shares the same
         * UNCACHED object.
         */
        protected VectorDataLibrary createUncached(Object receiver) {
            assert receiver instanceof VectorDataClosure.RawClosure;
            // Same object on each call; no allocation happens on this path.
            VectorDataLibrary uncached = UNCACHED;
            return uncached;
        }

        /**
         * Allocates a new node on each call, because every Cached stores a child library created
         * for this particular receiver's data.
         */
        protected VectorDataLibrary createCached(Object receiver) {
            assert receiver instanceof VectorDataClosure.RawClosure;
            return new VectorDataLibraryExports.Cached(receiver);
        }

        /**
         * Specialized form. The data library is fixed at construction and reused for every
         * message, so a node stays valid only for closures whose data that library accepts, as
         * accepts enforces.
         */
        @GeneratedBy(VectorDataClosure.RawClosure.class)
        private static final class Cached extends VectorDataLibrary {
            /**
             * Marked as a child so it joins this node's tree. The insert call in the constructor
             * sets up that parent link, and the field is not reassigned anywhere below.
             */
            @Node.Child
            private VectorDataLibrary dataLibrary;

            /**
             * Takes the receiver as Object and casts it, relying on createCached having passed a
             * RawClosure.
             */
            Cached(Object originalReceiver) {
                VectorDataClosure.RawClosure receiver = (VectorDataClosure.RawClosure) originalReceiver;
                // Reads the data field of this first receiver. The library created for it then
                // serves every later receiver that this node accepts.
                this.dataLibrary = (VectorDataLibrary)super.insert((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.create(receiver.data));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Runs only with assertions enabled: a RawClosure receiver must not report a
                // dynamic dispatch target through the dynamic dispatch library.
                assert !(receiver instanceof VectorDataClosure.RawClosure) || ((DynamicDispatchLibrary) (Object) RawClosureGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // First test: anything that is not a RawClosure is rejected outright.
                if (!(receiver instanceof VectorDataClosure.RawClosure)) {
                    return false;
                } else if (!(this.dataLibrary.accepts(((VectorDataClosure.RawClosure) receiver).data))) {
                    return false;
                } else {
                    return true;
                }
            }

            /**
             * The type comes from the closure alone, with no data library involved. The assertion
             * checks only the class, not the data, so callers are expected to have passed accepts
             * first.
             */
            public RType getType(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                return closure.getType();
            }

            /**
             * Passes the stored library to the closure so it can reach its data through it.
             */
            public int getLength(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                // The child field is read into a local before the call; every data-backed message
                // below repeats this step.
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getLength(dataLib);
            }

            /**
             * Reports a single specialization to Truffle's node-cost reporting; the Uncached form
             * reports MEGAMORPHIC.
             */
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Forwards with the stored data library. The declared result is Object, so the closure
             * decides what materialize yields.
             */
            public Object materialize(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.materialize(dataLib);
            }

            /**
             * Like getType, this uses no data library; the deep flag reaches the closure
             * unchanged.
             */
            public Object copy(Object receiver, boolean deep) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                return closure.copy(deep);
            }

            /**
             * Creates a sequential iterator, passing in the child library. Later messages take the
             * same receiver and this iterator together: nextImpl, nextWithWrap and each getNext*
             * read.
             */
            public VectorDataLibrary.SeqIterator iterator(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.iterator(dataLib);
            }

            /**
             * Hands the iterator and the wrap flag through unchanged; the boolean result comes
             * straight from the closure.
             */
            public boolean nextImpl(Object receiver, VectorDataLibrary.SeqIterator iterator, boolean wrap) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.nextImpl(iterator, wrap, dataLib);
            }

            /**
             * Counterpart of nextImpl without a wrap argument and without a result; its effect can
             * only show through the iterator or the closure.
             */
            public void nextWithWrap(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                closure.nextWithWrap(iterator, dataLib);
            }

            /**
             * Random-access counterpart of iterator. Its result, together with an explicit index,
             * feeds getInt, getDouble, getLogical, getRaw, getComplex, getString and getElement.
             */
            public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.randomAccessIterator(dataLib);
            }

            /**
             * The third message that bypasses the data library; the NACheck comes from the closure
             * itself.
             */
            public NACheck getNACheck(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                return closure.getNACheck();
            }

            /**
             * Each element kind below has four forms: a whole-array copy, indexed access, the next
             * element of a sequential iterator, and indexed access through a random-access
             * iterator. Each form passes the child library to the closure as its last argument.
             */
            public int[] getIntDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getIntDataCopy(dataLib);
            }

            /**
             * The index goes to the closure with no bounds check here, so any range rule belongs
             * to the closure or the data library.
             */
            public int getIntAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getIntAt(index, dataLib);
            }

            /**
             * Nothing here checks that the iterator came from iterator() on this same receiver;
             * callers must keep them matched.
             */
            public int getNextInt(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getNextInt(iterator, dataLib);
            }

            /**
             * The closure takes its arguments in the order iterator, index, library, which differs
             * from this message's order of receiver, iterator, index.
             */
            public int getInt(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getInt(iterator, index, dataLib);
            }

            /**
             * The double forms mirror the int ones; each answer comes from the closure's method of
             * the same name, fed with the child library.
             */
            public double[] getDoubleDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getDoubleDataCopy(dataLib);
            }

            /**
             * Indexed double read; the index is passed on unchecked, as for getIntAt.
             */
            public double getDoubleAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getDoubleAt(index, dataLib);
            }

            /**
             * Sequential double read through an iterator from this receiver.
             */
            public double getNextDouble(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getNextDouble(iterator, dataLib);
            }

            /**
             * Random-access double read; the iterator comes from randomAccessIterator on this
             * receiver.
             */
            public double getDouble(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getDouble(iterator, index, dataLib);
            }

            /**
             * Logical values travel as byte, both singly and in the copy array. That is the same
             * Java type the raw messages use, so only the message name tells the two apart.
             */
            public byte[] getLogicalDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getLogicalDataCopy(dataLib);
            }

            /**
             * Indexed logical read, returned as a byte.
             */
            public byte getLogicalAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getLogicalAt(index, dataLib);
            }

            /**
             * Sequential logical read; the same iterator can be used with the other getNext*
             * messages of this node.
             */
            public byte getNextLogical(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getNextLogical(iterator, dataLib);
            }

            /**
             * Random-access logical read, forwarded in the order iterator, index, library.
             */
            public byte getLogical(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getLogical(iterator, index, dataLib);
            }

            /**
             * The raw forms follow the same four-way pattern, again with byte results.
             */
            public byte[] getRawDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getRawDataCopy(dataLib);
            }

            /**
             * Indexed raw read; the index is passed on unchecked.
             */
            public byte getRawAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getRawAt(index, dataLib);
            }

            /**
             * Sequential raw read through an iterator from this receiver.
             */
            public byte getNextRaw(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getNextRaw(iterator, dataLib);
            }

            /**
             * Random-access raw read with an explicit index.
             */
            public byte getRaw(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getRaw(iterator, index, dataLib);
            }

            /**
             * The complex copy comes back as double[], while the single-element forms return
             * RComplex objects, so the array and element shapes differ.
             */
            public double[] getComplexDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getComplexDataCopy(dataLib);
            }

            /**
             * Indexed complex read, returned as an RComplex.
             */
            public RComplex getComplexAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getComplexAt(index, dataLib);
            }

            /**
             * Sequential complex read through an iterator from this receiver.
             */
            public RComplex getNextComplex(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getNextComplex(iterator, dataLib);
            }

            /**
             * Random-access complex read with an explicit index.
             */
            public RComplex getComplex(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getComplex(iterator, index, dataLib);
            }

            /**
             * The string forms return String[] for the copy and a String per element, again
             * computed by the closure with the child library.
             */
            public String[] getStringDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getStringDataCopy(dataLib);
            }

            /**
             * Indexed string read; the index is passed on unchecked.
             */
            public String getStringAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getStringAt(index, dataLib);
            }

            /**
             * Sequential string read through an iterator from this receiver.
             */
            public String getNextString(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getNextString(iterator, dataLib);
            }

            /**
             * Random-access string read with an explicit index.
             */
            public String getString(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getString(iterator, index, dataLib);
            }

            /**
             * The list forms use Object: the copy is Object[], and the element reads are named
             * getElement* rather than after the list kind.
             */
            public Object[] getListDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getListDataCopy(dataLib);
            }

            /**
             * Indexed element read as Object; this is the last indexed form of the Cached node.
             */
            public Object getElementAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getElementAt(index, dataLib);
            }

            /**
             * Sequential element read; the iterator has to come from iterator on this receiver.
             */
            public Object getNextElement(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getNextElement(iterator, dataLib);
            }

            /**
             * Random-access element read. Like every data-backed message in Cached, it uses the
             * library created at construction, never a fresh lookup.
             */
            public Object getElement(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert receiver instanceof VectorDataClosure.RawClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.RawClosure closure = (VectorDataClosure.RawClosure) receiver;
                VectorDataLibrary dataLib = this.dataLibrary;
                return closure.getElement(iterator, index, dataLib);
            }
        }

        /**
         * Receiver-independent form. It holds no child library and instead obtains an uncached
         * data library for the closure's data on each call, which lets the single UNCACHED
         * instance serve any RawClosure.
         */
        @GeneratedBy(VectorDataClosure.RawClosure.class)
        private static final class Uncached extends VectorDataLibrary {
            Uncached() {
            }

            /**
             * Every method in this class carries TruffleBoundary, which keeps these calls out of
             * partially evaluated code. That suits one instance shared by arbitrary receivers.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same dynamic-dispatch assertion as in the Cached form, active only with
                // assertions enabled.
                assert !(receiver instanceof VectorDataClosure.RawClosure) || ((DynamicDispatchLibrary) (Object) RawClosureGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Tests only the class, unlike the Cached form, because the data library is looked
                // up per call and so always matches the current data.
                return receiver instanceof VectorDataClosure.RawClosure;
            }

            /**
             * Returning false tells Truffle not to adopt this object into a node tree, which
             * matters because the one UNCACHED instance is shared.
             */
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reports megamorphic cost, the counterpart of the MONOMORPHIC value in Cached.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * No data library is looked up here; the type comes from the closure alone.
             */
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object receiver) {
                // The assertion goes through accepts, which here is the same class test the Cached
                // assertions make directly.
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike Cached, the receiver is cast to VectorDataClosure, and the data field is
                // read through that type in the messages below.
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getType();
            }

            /**
             * Length through an uncached data library.
             */
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                // The uncached library is requested for the current closure.data on each call, so
                // nothing is kept between calls.
                return closure.getLength((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Materializes through an uncached data library obtained for this call only.
             */
            @CompilerDirectives.TruffleBoundary
            public Object materialize(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.materialize((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Copies without any data library; the deep flag is passed through.
             */
            @CompilerDirectives.TruffleBoundary
            public Object copy(Object receiver, boolean deep) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.copy(deep);
            }

            /**
             * The library handed to iterator here and the ones later passed to nextImpl or
             * getNext* come from separate lookups on the same data field.
             */
            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.SeqIterator iterator(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.iterator((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Advances through a freshly looked-up library; the wrap flag and iterator pass
             * through unchanged.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean nextImpl(Object receiver, VectorDataLibrary.SeqIterator iterator, boolean wrap) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.nextImpl(iterator, wrap, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Same as nextImpl but with no wrap argument and no result, again with a per-call
             * library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public void nextWithWrap(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                closure.nextWithWrap(iterator, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Random-access iterator built with an uncached library; later indexed reads each
             * perform their own lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.randomAccessIterator((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * The NACheck comes from the closure without any library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public NACheck getNACheck(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getNACheck();
            }

            /**
             * From here on, the same four forms per element kind appear as in Cached, each doing
             * one uncached library lookup before delegating.
             */
            @CompilerDirectives.TruffleBoundary
            public int[] getIntDataCopy(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getIntDataCopy((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Indexed int read; the index reaches the closure unchecked.
             */
            @CompilerDirectives.TruffleBoundary
            public int getIntAt(Object receiver, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getIntAt(index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Sequential int read through an iterator from this receiver.
             */
            @CompilerDirectives.TruffleBoundary
            public int getNextInt(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getNextInt(iterator, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Random-access int read; the closure's argument order is iterator, index, library.
             */
            @CompilerDirectives.TruffleBoundary
            public int getInt(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getInt(iterator, index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Double array copy through an uncached library.
             */
            @CompilerDirectives.TruffleBoundary
            public double[] getDoubleDataCopy(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getDoubleDataCopy((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Indexed double read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public double getDoubleAt(Object receiver, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getDoubleAt(index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Sequential double read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public double getNextDouble(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getNextDouble(iterator, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Random-access double read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public double getDouble(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getDouble(iterator, index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Logical copy as byte[], matching the Cached form.
             */
            @CompilerDirectives.TruffleBoundary
            public byte[] getLogicalDataCopy(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getLogicalDataCopy((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Indexed logical read, returned as a byte.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getLogicalAt(Object receiver, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getLogicalAt(index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Sequential logical read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getNextLogical(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getNextLogical(iterator, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Random-access logical read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getLogical(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getLogical(iterator, index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Raw copy as byte[], the same Java type as the logical copy.
             */
            @CompilerDirectives.TruffleBoundary
            public byte[] getRawDataCopy(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getRawDataCopy((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Indexed raw read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getRawAt(Object receiver, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getRawAt(index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Sequential raw read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getNextRaw(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getNextRaw(iterator, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Random-access raw read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public byte getRaw(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getRaw(iterator, index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * The complex copy is a double[], while the element reads below return RComplex.
             */
            @CompilerDirectives.TruffleBoundary
            public double[] getComplexDataCopy(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getComplexDataCopy((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Indexed complex read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public RComplex getComplexAt(Object receiver, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getComplexAt(index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Sequential complex read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public RComplex getNextComplex(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getNextComplex(iterator, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Random-access complex read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public RComplex getComplex(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getComplex(iterator, index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * String copy through an uncached library.
             */
            @CompilerDirectives.TruffleBoundary
            public String[] getStringDataCopy(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getStringDataCopy((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Indexed string read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public String getStringAt(Object receiver, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getStringAt(index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Sequential string read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public String getNextString(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getNextString(iterator, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Random-access string read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public String getString(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getString(iterator, index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * List copy as Object[] through an uncached library.
             */
            @CompilerDirectives.TruffleBoundary
            public Object[] getListDataCopy(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getListDataCopy((VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Indexed element read as Object.
             */
            @CompilerDirectives.TruffleBoundary
            public Object getElementAt(Object receiver, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getElementAt(index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Sequential element read with a per-call library lookup.
             */
            @CompilerDirectives.TruffleBoundary
            public Object getNextElement(Object receiver, VectorDataLibrary.SeqIterator iterator) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getNextElement(iterator, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }

            /**
             * Random-access element read; like every data-backed message here, it looks up its own
             * uncached library.
             */
            @CompilerDirectives.TruffleBoundary
            public Object getElement(Object receiver, VectorDataLibrary.RandomAccessIterator iterator, int index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) receiver;
                return closure.getElement(iterator, index, (VectorDataLibrary) RawClosureGen.VECTOR_DATA_LIBRARY.getUncached(closure.data));
            }
        }
    }
}
