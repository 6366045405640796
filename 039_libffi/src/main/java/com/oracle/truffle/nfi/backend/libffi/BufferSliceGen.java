/*
 * Exposes SerializeArgumentNode.BufferSlice to the interop buffer protocol by registering an
 * InteropLibrary export whose methods forward each buffer message to the slice itself. The static
 * initializer registers InteropLibraryExports, which hands out one of two libraries. Cached
 * records the concrete class of the slice's buffer when it is built and passes that class to the
 * accepts check and to every typed write. Uncached reads the class from the receiver on every
 * call. In Cached, a bit set in state marks which of those operations have already run once; the
 * first call of each sets its bit and drops to the interpreter, and later calls go straight to the
 * slice. Reads, size and writability queries forward directly in both libraries and touch neither
 * state nor the buffer class.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;

@GeneratedBy(SerializeArgumentNode.BufferSlice.class)
@SuppressWarnings("unused")
final class BufferSliceGen {
  /**
   * Resolved once when the class loads and used only inside the assertions of both accepts
   * methods, to check that a BufferSlice receiver has no dynamic dispatch target and can be
   * matched with a plain instanceof test.
   */
  private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
  static {
    // Runs at class load, before any library is requested, so that InteropLibrary lookups for
    // BufferSlice receivers reach createCached or createUncached below.
    LibraryExport.register(SerializeArgumentNode.BufferSlice.class, new InteropLibraryExports());
  }

  /**
   * Never instantiated; the class only carries the static registration and the nested library
   * types.
   */
  private BufferSliceGen() {
  }

  @GeneratedBy(SerializeArgumentNode.BufferSlice.class)
  private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
    private InteropLibraryExports() {
      // InteropLibrary.class and BufferSlice.class name the library being exported and the
      // receiver class it serves; the remaining false, false and 0 arguments are passed to
      // LibraryExport unchanged.
      super(InteropLibrary.class, SerializeArgumentNode.BufferSlice.class, (boolean) false, (boolean) false, 0);
    }

    @Override
    protected InteropLibrary createUncached(Object arg0Value) {
      assert arg0Value instanceof SerializeArgumentNode.BufferSlice;
      InteropLibrary uncached = new InteropLibraryExports.Uncached();
      return uncached;
    }

    @Override
    protected InteropLibrary createCached(Object arg0Value) {
      assert arg0Value instanceof SerializeArgumentNode.BufferSlice;
      return new InteropLibraryExports.Cached(arg0Value);
    }

    @GeneratedBy(SerializeArgumentNode.BufferSlice.class)
    private static final class Cached extends InteropLibrary {
      // Bit flags recording which operations have already been specialized.
      @CompilerDirectives.CompilationFinal
      private int state;
      /**
       * Concrete NativeArgumentBuffer subclass held by the slice that created this library;
       * compilation-final so compiled code treats it as a constant when passing it to the slice's
       * accepts and write methods.
       */
      @CompilerDirectives.CompilationFinal
      private Class<? extends NativeArgumentBuffer> bufferType;

      protected Cached(Object arg0Value) {
        SerializeArgumentNode.BufferSlice castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        // The cast is unchecked; getClass of the buffer field gives the runtime class, never a
        // supertype, so two slices match only if their buffers are of exactly the same class.
        Class<? extends NativeArgumentBuffer> type = (Class<? extends NativeArgumentBuffer>) castReceiver.buffer.getClass();
        // The store-store fence stops stores made earlier in construction, including those of the
        // superclass constructor, from being reordered after the store to bufferType.
        VarHandle.storeStoreFence();
        bufferType = type;
      }

      @Override
      public boolean accepts(Object arg0Value) {
        // Checked only when assertions are enabled; it does not change the result.
        assert !(arg0Value instanceof SerializeArgumentNode.BufferSlice) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        return arg0Value instanceof SerializeArgumentNode.BufferSlice && acceptsBuffer(arg0Value);
      }

      @Override
      public boolean hasBufferElements(Object arg0Value) {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.hasBufferElements();
      }

      @Override
      public boolean isBufferWritable(Object arg0Value) throws UnsupportedMessageException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.isBufferWritable();
      }

      @Override
      public long getBufferSize(Object arg0Value) throws UnsupportedMessageException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.getBufferSize();
      }

      @HostCompilerDirectives.InliningRoot
      private boolean acceptsBuffer(Object arg0Value) {
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        if ((state & 0b1) != 0) {
          return castReceiver.accepts(this.bufferType);
        }
        // state is compilation-final, so changing it without invalidating would leave compiled
        // code running with the old bits; the transfer discards that code before the bit is
        // written.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return acceptsAndSpecialize(castReceiver);
      }

      private boolean acceptsAndSpecialize(SerializeArgumentNode.BufferSlice castReceiver) {
        // Setting the bit comes before the delegated call, so the specialization stays recorded
        // whatever the slice returns.
        state = state | 0b1;
        return castReceiver.accepts(this.bufferType);
      }

      @Override
      @HostCompilerDirectives.InliningRoot
      public void writeBufferByte(Object arg0Value, long arg1Value, byte arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        if ((state & 0b10) != 0) {
          castReceiver.writeBufferByte(arg1Value, arg2Value, this.bufferType);
          return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        writeBufferByteAndSpecialize(castReceiver, arg1Value, arg2Value);
      }

      private void writeBufferByteAndSpecialize(SerializeArgumentNode.BufferSlice castReceiver, long arg1Value,
          byte arg2Value) throws InvalidBufferOffsetException {
        // The bit is set before the write, so if the slice throws InvalidBufferOffsetException for
        // a bad offset, the bit stays set and later calls still take the fast path.
        state = state | 0b10;
        castReceiver.writeBufferByte(arg1Value, arg2Value, this.bufferType);
      }

      @Override
      @HostCompilerDirectives.InliningRoot
      public void writeBufferShort(Object arg0Value, ByteOrder arg1Value, long arg2Value, short arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        if ((state & 0b100) != 0) {
          castReceiver.writeBufferShort(arg1Value, arg2Value, arg3Value, this.bufferType);
          return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        writeBufferShortAndSpecialize(castReceiver, arg1Value, arg2Value, arg3Value);
      }

      private void writeBufferShortAndSpecialize(SerializeArgumentNode.BufferSlice castReceiver, ByteOrder arg1Value,
          long arg2Value, short arg3Value) throws InvalidBufferOffsetException {
        // Set before delegating, as with the byte write, so a failing first write still marks the
        // short path as specialized.
        state = state | 0b100;
        castReceiver.writeBufferShort(arg1Value, arg2Value, arg3Value, this.bufferType);
      }

      @Override
      @HostCompilerDirectives.InliningRoot
      public void writeBufferInt(Object arg0Value, ByteOrder arg1Value, long arg2Value, int arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        if ((state & 0b1000) != 0) {
          castReceiver.writeBufferInt(arg1Value, arg2Value, arg3Value, this.bufferType);
          return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        writeBufferIntAndSpecialize(castReceiver, arg1Value, arg2Value, arg3Value);
      }

      private void writeBufferIntAndSpecialize(SerializeArgumentNode.BufferSlice castReceiver, ByteOrder arg1Value,
          long arg2Value, int arg3Value) throws InvalidBufferOffsetException {
        state = state | 0b1000;
        castReceiver.writeBufferInt(arg1Value, arg2Value, arg3Value, this.bufferType);
      }

      @Override
      @HostCompilerDirectives.InliningRoot
      public void writeBufferLong(Object arg0Value, ByteOrder arg1Value, long arg2Value, long arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        if ((state & 0b10000) != 0) {
          castReceiver.writeBufferLong(arg1Value, arg2Value, arg3Value, this.bufferType);
          return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        writeBufferLongAndSpecialize(castReceiver, arg1Value, arg2Value, arg3Value);
      }

      private void writeBufferLongAndSpecialize(SerializeArgumentNode.BufferSlice castReceiver, ByteOrder arg1Value,
          long arg2Value, long arg3Value) throws InvalidBufferOffsetException {
        state = state | 0b10000;
        castReceiver.writeBufferLong(arg1Value, arg2Value, arg3Value, this.bufferType);
      }

      @Override
      @HostCompilerDirectives.InliningRoot
      public void writeBufferFloat(Object arg0Value, ByteOrder arg1Value, long arg2Value, float arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        if ((state & 0b100000) != 0) {
          castReceiver.writeBufferFloat(arg1Value, arg2Value, arg3Value, this.bufferType);
          return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        writeBufferFloatAndSpecialize(castReceiver, arg1Value, arg2Value, arg3Value);
      }

      private void writeBufferFloatAndSpecialize(SerializeArgumentNode.BufferSlice castReceiver, ByteOrder arg1Value,
          long arg2Value, float arg3Value) throws InvalidBufferOffsetException {
        state = state | 0b100000;
        castReceiver.writeBufferFloat(arg1Value, arg2Value, arg3Value, this.bufferType);
      }

      @Override
      @HostCompilerDirectives.InliningRoot
      public void writeBufferDouble(Object arg0Value, ByteOrder arg1Value, long arg2Value, double arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        if ((state & 0b1000000) != 0) {
          castReceiver.writeBufferDouble(arg1Value, arg2Value, arg3Value, this.bufferType);
          return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        writeBufferDoubleAndSpecialize(castReceiver, arg1Value, arg2Value, arg3Value);
      }

      private void writeBufferDoubleAndSpecialize(SerializeArgumentNode.BufferSlice castReceiver, ByteOrder arg1Value,
          long arg2Value, double arg3Value) throws InvalidBufferOffsetException {
        state = state | 0b1000000;
        castReceiver.writeBufferDouble(arg1Value, arg2Value, arg3Value, this.bufferType);
      }

      @Override
      public byte readBufferByte(Object arg0Value, long arg1Value) throws UnsupportedMessageException,
          InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readBufferByte(arg1Value);
      }

      @Override
      public short readBufferShort(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readOther(arg1Value, arg2Value);
      }

      @Override
      public int readBufferInt(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readOther(arg1Value, arg2Value);
      }

      @Override
      public long readBufferLong(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readOther(arg1Value, arg2Value);
      }

      @Override
      public float readBufferFloat(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readOther(arg1Value, arg2Value);
      }

      @Override
      public double readBufferDouble(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readOther(arg1Value, arg2Value);
      }

      @Override
      public void readBuffer(Object arg0Value, long arg1Value, byte[] arg2Value, int arg3Value,
          int arg4Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        castReceiver.readBuffer(arg1Value, arg2Value, arg3Value, arg4Value);
      }
    }

    @DenyReplace
    @GeneratedBy(SerializeArgumentNode.BufferSlice.class)
    private static final class Uncached extends InteropLibrary implements UnadoptableNode {
      protected Uncached() {
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void writeBufferByte(Object arg0Value, long arg1Value, byte arg2Value) throws InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        castReceiver.writeBufferByte(arg1Value, arg2Value, castReceiver.buffer.getClass());
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void writeBufferShort(Object arg0Value, ByteOrder arg1Value, long arg2Value,
          short arg3Value) throws InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        castReceiver.writeBufferShort(arg1Value, arg2Value, arg3Value, castReceiver.buffer.getClass());
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void writeBufferInt(Object arg0Value, ByteOrder arg1Value, long arg2Value,
          int arg3Value) throws InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        castReceiver.writeBufferInt(arg1Value, arg2Value, arg3Value, castReceiver.buffer.getClass());
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void writeBufferLong(Object arg0Value, ByteOrder arg1Value, long arg2Value,
          long arg3Value) throws InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        castReceiver.writeBufferLong(arg1Value, arg2Value, arg3Value, castReceiver.buffer.getClass());
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void writeBufferFloat(Object arg0Value, ByteOrder arg1Value, long arg2Value,
          float arg3Value) throws InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        castReceiver.writeBufferFloat(arg1Value, arg2Value, arg3Value, castReceiver.buffer.getClass());
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void writeBufferDouble(Object arg0Value, ByteOrder arg1Value, long arg2Value,
          double arg3Value) throws InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        castReceiver.writeBufferDouble(arg1Value, arg2Value, arg3Value, castReceiver.buffer.getClass());
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public boolean accepts(Object arg0Value) {
        assert !(arg0Value instanceof SerializeArgumentNode.BufferSlice) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
        return arg0Value instanceof SerializeArgumentNode.BufferSlice && acceptsBuffer(arg0Value);
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public boolean hasBufferElements(Object arg0Value) {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.hasBufferElements();
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public boolean isBufferWritable(Object arg0Value) throws UnsupportedMessageException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.isBufferWritable();
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public long getBufferSize(Object arg0Value) throws UnsupportedMessageException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.getBufferSize();
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public byte readBufferByte(Object arg0Value, long arg1Value) throws UnsupportedMessageException,
          InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readBufferByte(arg1Value);
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public short readBufferShort(Object arg0Value, ByteOrder arg1Value,
          long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readOther(arg1Value, arg2Value);
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public int readBufferInt(Object arg0Value, ByteOrder arg1Value,
          long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readOther(arg1Value, arg2Value);
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public long readBufferLong(Object arg0Value, ByteOrder arg1Value,
          long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readOther(arg1Value, arg2Value);
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public float readBufferFloat(Object arg0Value, ByteOrder arg1Value,
          long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readOther(arg1Value, arg2Value);
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public double readBufferDouble(Object arg0Value, ByteOrder arg1Value,
          long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.readOther(arg1Value, arg2Value);
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void readBuffer(Object arg0Value, long arg1Value, byte[] arg2Value, int arg3Value,
          int arg4Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
        assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        castReceiver.readBuffer(arg1Value, arg2Value, arg3Value, arg4Value);
      }

      @CompilerDirectives.TruffleBoundary
      private static boolean acceptsBuffer(Object arg0Value) {
        SerializeArgumentNode.BufferSlice castReceiver;
        castReceiver = (SerializeArgumentNode.BufferSlice) arg0Value;
        return castReceiver.accepts(castReceiver.buffer.getClass());
      }
    }
  }
}
