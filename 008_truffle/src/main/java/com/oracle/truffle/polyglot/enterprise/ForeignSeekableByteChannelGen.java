/*
 * Lets one side of an isolate boundary use a SeekableByteChannel that lives on the other side
 * through ForeignSeekableByteChannel proxies, over two transports. ProcessToProcessStartPoint
 * encodes each call as a binary message: an int id, then the channel's handle, then the arguments.
 * It sends the message to another process, and dispatch routes the incoming message to the
 * matching ProcessToProcessEndPoint method, which resolves the handle and calls the real channel.
 * NativeToHSStartPoint instead makes static JNI calls into NativeToHSEndPoint, using method ids
 * cached once in JNIData. On both paths a failure in the real channel crosses back as a
 * ForeignException and is rethrown on the calling side.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.util.function.BooleanSupplier;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNICalls;
import org.graalvm.jniutils.JNIEntryPoint;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.HSIsolate;
import org.graalvm.nativebridge.HSIsolateThread;
import org.graalvm.nativebridge.HSPeer;
import org.graalvm.nativebridge.Isolate;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.JNIClassCache;
import org.graalvm.nativebridge.MarshallerConfig;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.CurrentIsolate;
import org.graalvm.nativeimage.StackValue;
import org.graalvm.nativeimage.UnmanagedMemory;
import org.graalvm.nativeimage.c.type.CCharPointer;

/**
 * Holds the factories, the process dispatcher and the four proxy and endpoint classes, which share
 * the method ids below.
 */
final class ForeignSeekableByteChannelGen {

    /**
     * Read only by create(Peer): when it reports false, an HSPeer is rejected instead of getting a
     * JNI start point.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Method ids 0 to 7 each name one channel operation. A start point puts the id in the low 16
     * bits of the message header, and dispatch switches on those bits, so both sides must agree on
     * every value.
     */
    private static final int CLOSE_ID = 0;

    private static final int IS_OPEN_ID = 1;

    private static final int POSITION_ID = 2;

    private static final int POSITION_TO_ID = 3;

    private static final int READ_ID = 4;

    private static final int SIZE_ID = 5;

    private static final int TRUNCATE_ID = 6;

    private static final int WRITE_ID = 7;

    /**
     * Wraps a peer owned by another process; every call on the result becomes a message sent
     * through that peer's isolate.
     */
    static ForeignSeekableByteChannel create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * The env is used only when the first NativeToHSStartPoint is built, to resolve the JNI class
     * and method ids that are then cached.
     */
    static ForeignSeekableByteChannel create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Picks the transport from the peer's runtime type. Any type other than ProcessPeer or HSPeer
     * is rejected with IllegalArgumentException.
     */
    static ForeignSeekableByteChannel create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else if (peer instanceof HSPeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // Enters the HotSpot isolate only to get a JNIEnv for the constructor. The finally
                // block leaves the isolate again even if the constructor throws.
                HSIsolateThread thread = ((HSPeer) peer).getIsolate().enter();
                try {
                    return create((HSPeer) peer, thread.getJNIEnv());
                } finally {
                    thread.leave();
                }
            } else {
                // Reached when INCLUDE_NATIVE_TO_HOTSPOT reports false, so HotSpot peers cannot be
                // wrapped in this configuration.
                throw new IllegalArgumentException(String.format(
                                "Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.",
                                peer));
            }
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * Handles a message whose header int has already been consumed; input is positioned at the
     * channel handle. For example, with a service id of 3 the scope is 0x30000, a read request
     * arrives as 0x30004, and masking yields 4, which is READ_ID. The BinaryOutput returned is the
     * reply, and close returns null because it has no reply data.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        // The low 16 bits carry the method id, the high bits the service scope.
        switch (methodId & 0xffff) {
            case CLOSE_ID:
                return ProcessToProcessEndPoint.close(isolate, input);

            case IS_OPEN_ID:
                return ProcessToProcessEndPoint.isOpen(isolate, input);

            case POSITION_ID:
                return ProcessToProcessEndPoint.position(isolate, input);

            case POSITION_TO_ID:
                return ProcessToProcessEndPoint.positionTo(isolate, input);

            case READ_ID:
                return ProcessToProcessEndPoint.read(isolate, input);

            case SIZE_ID:
                return ProcessToProcessEndPoint.size(isolate, input);

            case TRUNCATE_ID:
                return ProcessToProcessEndPoint.truncate(isolate, input);

            case WRITE_ID:
                return ProcessToProcessEndPoint.write(isolate, input);

            // An id outside 0..7 means the two sides disagree on the method table.
            default:
                throw new IllegalArgumentException("Unknown message id " + methodId);
        }
    }

    /**
     * Client-side proxy for a channel in another process. Each method enters the isolate, writes
     * the header and arguments, sends the message and blocks for the reply, then decodes the
     * result in the order the endpoint wrote it.
     */
    private static final class ProcessToProcessStartPoint extends ForeignSeekableByteChannel {

        /**
         * The service id goes in the upper 16 bits so that it can be ORed with a method id below
         * 0x10000 without overlap; dispatch strips it again with a 0xffff mask.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignSeekableByteChannel.class) << 16;

        /**
         * The read and write paths use different ByteBuffer marshallers, selected by the ReadOnly
         * and WriteOnly qualifiers. The endpoint looks up the same qualifier for each method, so
         * both sides encode the buffer the same way.
         */
        private static final BinaryMarshaller<java.nio.ByteBuffer> byteBufferWithReadOnlyMarshaller;

        private static final BinaryMarshaller<java.nio.ByteBuffer> byteBufferWithWriteOnlyMarshaller;

        /**
         * Decodes a remote failure carried by a ForeignException so that the original Throwable
         * can be rethrown locally.
         */
        private static final BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteBufferWithReadOnlyMarshaller = config.lookupMarshaller(ByteBuffer.class, PolyglotMarshallerConfig.ReadOnly.class);
            byteBufferWithWriteOnlyMarshaller = config.lookupMarshaller(ByteBuffer.class, PolyglotMarshallerConfig.WriteOnly.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * Identifies the remote channel; its handle is sent in every message and its isolate
         * carries the traffic.
         */
        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        /**
         * Always throws, because the peer is final and cannot be rebound.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException(
                            "The definition class `ForeignSeekableByteChannel` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * The reply carries no payload, so only the exceptions from the exchange matter here.
         */
        @Override
        public void close() throws java.io.IOException {
            ProcessIsolate isolate = peer.getIsolate();
            // Entering gives a thread bound to the isolate; the finally block pairs every enter
            // with a leave, including on the exception paths.
            ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                // 12 bytes hold the 4-byte header int plus the 8-byte handle, which is exactly
                // what this call writes.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12);
                // The header must come first, because dispatch reads it before it passes the rest
                // of the input to an endpoint method.
                out.writeInt(SERVICE_SCOPE | ForeignSeekableByteChannelGen.CLOSE_ID);
                // The handle comes right after the header, since each endpoint method reads it
                // before any argument.
                out.writeLong(peer.getHandle());
                try {
                    // Blocks until the other process replies. A dead isolate or a remote exception
                    // surfaces as one of the two catches below.
                    thread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    // The handler is expected to throw; if it returns instead, the AssertionError
                    // below reports the broken expectation, and the throw also lets the compiler
                    // accept the later use of in.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    // throwOriginalException decodes the remote Throwable with throwableMarshaller
                    // and throws it; the surrounding throw only satisfies the compiler's flow
                    // analysis.
                    throw fe.throwOriginalException((Isolate) isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        /**
         * Same exchange as close, but the reply holds a single boolean written by
         * ProcessToProcessEndPoint.isOpen.
         */
        @Override
        public boolean isOpen() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | ForeignSeekableByteChannelGen.IS_OPEN_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = thread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException((Isolate) isolate, throwableMarshaller);
                }
                // The reply holds exactly what the endpoint wrote: one boolean, read back here.
                boolean result = in.readBoolean();
                return result;
            } finally {
                thread.leave();
            }
        }

        @Override
        public long position() throws java.io.IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | ForeignSeekableByteChannelGen.POSITION_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = thread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException((Isolate) isolate, throwableMarshaller);
                }
                long result = in.readLong();
                return result;
            } finally {
                thread.leave();
            }
        }

        @Override
        public java.nio.channels.SeekableByteChannel position(long newPosition) throws java.io.IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                // 20 bytes: the 4-byte header, the 8-byte handle and the 8-byte newPosition.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(20);
                out.writeInt(SERVICE_SCOPE | ForeignSeekableByteChannelGen.POSITION_TO_ID);
                out.writeLong(peer.getHandle());
                out.writeLong(newPosition);
                BinaryInput in;
                try {
                    in = thread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException((Isolate) isolate, throwableMarshaller);
                }
                // The endpoint answers with a handle for the channel that position returned, not
                // the channel itself. A non-zero handle becomes a new proxy through create(Peer),
                // and zero maps to null. The caller therefore gets a fresh proxy object even when
                // the remote channel returned itself.
                long handle = in.readLong();
                ForeignSeekableByteChannel result = null;
                if (handle != 0) {
                    result = ForeignSeekableByteChannelGen.create(Peer.create(isolate, handle));
                }
                return result;
            } finally {
                thread.leave();
            }
        }

        @Override
        public int read(java.nio.ByteBuffer dst) throws java.io.IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                // The size is the 12-byte fixed part plus whatever the marshaller estimates for
                // dst. ByteArrayBinaryOutput is created with this as its starting size.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12 + byteBufferWithReadOnlyMarshaller.inferSize(dst));
                out.writeInt(SERVICE_SCOPE | ForeignSeekableByteChannelGen.READ_ID);
                out.writeLong(peer.getHandle());
                // The buffer follows the handle, matching the order in which
                // ProcessToProcessEndPoint.read reads it.
                byteBufferWithReadOnlyMarshaller.write(out, dst);
                BinaryInput in;
                try {
                    in = thread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException((Isolate) isolate, throwableMarshaller);
                }
                int result = in.readInt();
                // After the int count, the reply carries the buffer's changed state. readUpdate
                // applies it to the caller's dst, so bytes read remotely show up in the local
                // buffer.
                byteBufferWithReadOnlyMarshaller.readUpdate((Isolate) isolate, in, dst);
                return result;
            } finally {
                thread.leave();
            }
        }

        @Override
        public long size() throws java.io.IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12);
                out.writeInt(SERVICE_SCOPE | ForeignSeekableByteChannelGen.SIZE_ID);
                out.writeLong(peer.getHandle());
                BinaryInput in;
                try {
                    in = thread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException((Isolate) isolate, throwableMarshaller);
                }
                long result = in.readLong();
                return result;
            } finally {
                thread.leave();
            }
        }

        @Override
        public java.nio.channels.SeekableByteChannel truncate(long size) throws java.io.IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                // 20 bytes: header, handle and the 8-byte target size.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(20);
                out.writeInt(SERVICE_SCOPE | ForeignSeekableByteChannelGen.TRUNCATE_ID);
                out.writeLong(peer.getHandle());
                out.writeLong(size);
                BinaryInput in;
                try {
                    in = thread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException((Isolate) isolate, throwableMarshaller);
                }
                // Same handle-to-proxy conversion as in position(long): zero gives null, and any
                // other value gives a new proxy in the same isolate.
                long handle = in.readLong();
                ForeignSeekableByteChannel result = null;
                if (handle != 0) {
                    result = ForeignSeekableByteChannelGen.create(Peer.create(isolate, handle));
                }
                return result;
            } finally {
                thread.leave();
            }
        }

        @Override
        public int write(java.nio.ByteBuffer src) throws java.io.IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                // Sized like read, with the WriteOnly marshaller estimating src.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(12 + byteBufferWithWriteOnlyMarshaller.inferSize(src));
                out.writeInt(SERVICE_SCOPE | ForeignSeekableByteChannelGen.WRITE_ID);
                out.writeLong(peer.getHandle());
                byteBufferWithWriteOnlyMarshaller.write(out, src);
                BinaryInput in;
                try {
                    in = thread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException((Isolate) isolate, throwableMarshaller);
                }
                int result = in.readInt();
                // Applies the src state reported by the endpoint, such as how much of the buffer
                // the remote write consumed, to the caller's buffer.
                byteBufferWithWriteOnlyMarshaller.readUpdate((Isolate) isolate, in, src);
                return result;
            } finally {
                thread.leave();
            }
        }

    }

    /**
     * Server side of the process transport. Each method reads the handle and then the arguments in
     * the order the start point wrote them, calls the resolved channel, and writes the result into
     * a reply. An exception thrown here propagates out of dispatch to the message layer.
     */
    private static final class ProcessToProcessEndPoint {

        private static final BinaryMarshaller<java.nio.ByteBuffer> byteBufferWithReadOnlyMarshaller;

        private static final BinaryMarshaller<java.nio.ByteBuffer> byteBufferWithWriteOnlyMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteBufferWithReadOnlyMarshaller = config.lookupMarshaller(ByteBuffer.class, PolyglotMarshallerConfig.ReadOnly.class);
            byteBufferWithWriteOnlyMarshaller = config.lookupMarshaller(ByteBuffer.class, PolyglotMarshallerConfig.WriteOnly.class);
        }

        /**
         * The isolate argument is unused here. It is kept so that every endpoint method has the
         * same shape for dispatch.
         */
        static BinaryOutput close(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            // The first long is the handle the start point sent. ReferenceHandles.resolve maps it
            // back to the local SeekableByteChannel object.
            long resolved_this_ = in.readLong();
            java.nio.channels.SeekableByteChannel resolvedSeekableByteChannel = (java.nio.channels.SeekableByteChannel) ReferenceHandles.resolve(resolved_this_,
                            java.nio.channels.SeekableByteChannel.class);
            resolvedSeekableByteChannel.close();
            // close has no return value, so no reply buffer is built.
            return null;
        }

        static BinaryOutput isOpen(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long resolved_this_ = in.readLong();
            java.nio.channels.SeekableByteChannel resolvedSeekableByteChannel = (java.nio.channels.SeekableByteChannel) ReferenceHandles.resolve(resolved_this_,
                            java.nio.channels.SeekableByteChannel.class);
            boolean result = resolvedSeekableByteChannel.isOpen();
            // claimBuffer takes the reply output from the request input, so this call allocates no
            // second buffer.
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(result);
            return out;
        }

        static BinaryOutput position(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long resolved_this_ = in.readLong();
            java.nio.channels.SeekableByteChannel resolvedSeekableByteChannel = (java.nio.channels.SeekableByteChannel) ReferenceHandles.resolve(resolved_this_,
                            java.nio.channels.SeekableByteChannel.class);
            long result = resolvedSeekableByteChannel.position();
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeLong(result);
            return out;
        }

        static BinaryOutput positionTo(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long resolved_this_ = in.readLong();
            java.nio.channels.SeekableByteChannel resolvedSeekableByteChannel = (java.nio.channels.SeekableByteChannel) ReferenceHandles.resolve(resolved_this_,
                            java.nio.channels.SeekableByteChannel.class);
            // newPosition must be read after the handle, mirroring writeLong(handle) then
            // writeLong(newPosition) on the start point.
            long newPosition = in.readLong();
            java.nio.channels.SeekableByteChannel result = resolvedSeekableByteChannel.position(newPosition);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            // The returned channel is registered with ReferenceHandles and sent back as a handle,
            // which the start point turns into a new proxy.
            out.writeLong(ReferenceHandles.create(result));
            return out;
        }

        static BinaryOutput read(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long resolved_this_ = in.readLong();
            java.nio.channels.SeekableByteChannel resolvedSeekableByteChannel = (java.nio.channels.SeekableByteChannel) ReferenceHandles.resolve(resolved_this_,
                            java.nio.channels.SeekableByteChannel.class);
            // Rebuilds the caller's buffer from the message; the marshaller needs the isolate to
            // decode it.
            java.nio.ByteBuffer dst = byteBufferWithReadOnlyMarshaller.read((Isolate) isolate, in);
            int result = resolvedSeekableByteChannel.read(dst);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeInt(result);
            // The int result must precede the buffer update, because the start point reads readInt
            // and then readUpdate in that order.
            byteBufferWithReadOnlyMarshaller.writeUpdate(out, dst);
            return out;
        }

        static BinaryOutput size(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long resolved_this_ = in.readLong();
            java.nio.channels.SeekableByteChannel resolvedSeekableByteChannel = (java.nio.channels.SeekableByteChannel) ReferenceHandles.resolve(resolved_this_,
                            java.nio.channels.SeekableByteChannel.class);
            long result = resolvedSeekableByteChannel.size();
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeLong(result);
            return out;
        }

        static BinaryOutput truncate(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long resolved_this_ = in.readLong();
            java.nio.channels.SeekableByteChannel resolvedSeekableByteChannel = (java.nio.channels.SeekableByteChannel) ReferenceHandles.resolve(resolved_this_,
                            java.nio.channels.SeekableByteChannel.class);
            long size = in.readLong();
            java.nio.channels.SeekableByteChannel result = resolvedSeekableByteChannel.truncate(size);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeLong(ReferenceHandles.create(result));
            return out;
        }

        static BinaryOutput write(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            long resolved_this_ = in.readLong();
            java.nio.channels.SeekableByteChannel resolvedSeekableByteChannel = (java.nio.channels.SeekableByteChannel) ReferenceHandles.resolve(resolved_this_,
                            java.nio.channels.SeekableByteChannel.class);
            java.nio.ByteBuffer src = byteBufferWithWriteOnlyMarshaller.read((Isolate) isolate, in);
            int result = resolvedSeekableByteChannel.write(src);
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeInt(result);
            byteBufferWithWriteOnlyMarshaller.writeUpdate(out, src);
            return out;
        }

    }

    /**
     * Proxy used inside a native image to call a channel that lives in the HotSpot VM. Simple
     * calls pass the peer's jobject and any primitive arguments as JNI values. read and write
     * serialize the ByteBuffer into a Java byte array and deserialize the returned array.
     */
    private static final class NativeToHSStartPoint extends ForeignSeekableByteChannel {

        private static final BinaryMarshaller<java.nio.ByteBuffer> byteBufferWithReadOnlyMarshaller;

        private static final BinaryMarshaller<java.nio.ByteBuffer> byteBufferWithWriteOnlyMarshaller;

        private static final BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteBufferWithReadOnlyMarshaller = config.lookupMarshaller(ByteBuffer.class, PolyglotMarshallerConfig.ReadOnly.class);
            byteBufferWithWriteOnlyMarshaller = config.lookupMarshaller(ByteBuffer.class, PolyglotMarshallerConfig.WriteOnly.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;

        /**
         * Shared JNI ids. Every instance points at the same JNIData once the static cache is
         * filled.
         */
        final JNIData jniMethods_;

        /**
         * The first construction resolves the JNI class and methods and stores them in
         * JNIData.cache_. Later constructions reuse that object and ignore env.
         */
        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            JNIData jniData = JNIData.cache_;
            if (jniData == null) {
                jniData = JNIData.cache_ = new JNIData(env);
            }
            jniMethods_ = jniData;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException(
                            "The definition class `ForeignSeekableByteChannel` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void close() throws java.io.IOException {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                // A one-element JNI argument array on the native stack, holding only the channel's
                // jobject.
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                // The call lands on NativeToHSEndPoint.close. An exception there reaches this side
                // as the ForeignException caught below.
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.closeMethod, jniArgs);
            } catch (ForeignException fe) {
                // Converts the HotSpot-side throwable back into a local exception, using the
                // peer's isolate for decoding.
                throw fe.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public boolean isOpen() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                boolean result = ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.isOpenMethod, jniArgs);
                return result;
            } catch (ForeignException fe) {
                throw fe.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public long position() throws java.io.IOException {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                long result = ForeignException.getJNICalls().callStaticLong(env, jniMethods_.endPointClass, jniMethods_.positionMethod, jniArgs);
                return result;
            } catch (ForeignException fe) {
                throw fe.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public java.nio.channels.SeekableByteChannel position(long newPosition) throws java.io.IOException {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(2, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                jniArgs.addressOf(1).setLong(newPosition);
                JNI.JObject jniRet = ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.positionToMethod, jniArgs);
                // A non-null result becomes an HSPeer and then a new NativeToHSStartPoint through
                // create(HSPeer, env); a null jobject stays null.
                ForeignSeekableByteChannel result = jniRet.isNonNull() ? ForeignSeekableByteChannelGen.create(Peer.create(env, jniRet), env) : null;
                return result;
            } catch (ForeignException fe) {
                throw fe.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public int read(java.nio.ByteBuffer dst) throws java.io.IOException {
            HSIsolate isolate = peer.getIsolate();
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                // The request is first built in a 512-byte stack buffer, with the heap used only
                // when the request is larger.
                CCharPointer stackBuffer = StackValue.get(512);
                // The estimate adds 4 bytes, the size of the int result that leads the reply, to
                // the marshaller's estimate. For example, an estimate of 600 gives 604, which
                // exceeds 512, so 604 bytes are malloc'ed instead of using the stack buffer.
                int bufferSize = 4 + byteBufferWithReadOnlyMarshaller.inferSize(dst);
                CCharPointer rawBuffer = stackBuffer;
                int bufferCapacity = 512;
                // From here on, rawBuffer differs from stackBuffer exactly when it is heap memory.
                // The finally block relies on that to free only what was allocated.
                if (bufferSize > bufferCapacity) {
                    bufferCapacity = bufferSize;
                    rawBuffer = (CCharPointer) UnmanagedMemory.malloc(bufferCapacity);
                }
                try {
                    JNI.JByteArray arr;
                    // The final false argument is passed to BinaryOutput.create along with the
                    // buffer address and its capacity; try-with-resources closes the output once
                    // the payload has been copied out.
                    try (BinaryOutput.CCharPointerBinaryOutput out = BinaryOutput.create(rawBuffer, bufferCapacity, false)) {
                        byteBufferWithReadOnlyMarshaller.write(out, dst);
                        int payloadSize = out.getPosition();
                        // The Java array is at least bufferCapacity long even when the payload is
                        // smaller. NativeToHSEndPoint.read writes its reply into this same array
                        // when the reply fits, so the array's length is the space the reply can
                        // reuse.
                        arr = JNIUtil.NewByteArray(env, Math.max(payloadSize, bufferCapacity));
                        JNIUtil.SetByteArrayRegion(env, arr, 0, payloadSize, out.getAddress());
                    }
                    JNI.JValue jniArgs = StackValue.get(3, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    // Passes this isolate's raw address so the endpoint can look up the matching
                    // NativeIsolate with NativeIsolate.get.
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniArgs.addressOf(2).setJObject(arr);
                    // The endpoint returns a byte array whose first 4 bytes are the int result,
                    // followed by the buffer update.
                    JNI.JByteArray jniRet = (JNI.JByteArray) ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.readMethod, jniArgs);
                    // The whole returned array is copied, even if it is the reused request array
                    // and longer than the encoded reply. Only the int and the update are read from
                    // it.
                    int resultSize = JNIUtil.GetArrayLength(env, jniRet);
                    // If the reply is larger than the current native buffer, any heap buffer is
                    // freed first and a larger one allocated. The stack buffer is never freed.
                    if (bufferCapacity < resultSize) {
                        if (rawBuffer != stackBuffer) {
                            UnmanagedMemory.free(rawBuffer);
                        }
                        bufferCapacity = resultSize;
                        rawBuffer = (CCharPointer) UnmanagedMemory.malloc(bufferCapacity);
                    }
                    // Copies the reply from the Java array into native memory so that BinaryInput
                    // can decode it.
                    JNIUtil.GetByteArrayRegion(env, jniRet, 0, resultSize, rawBuffer);
                    BinaryInput in = BinaryInput.create(rawBuffer, resultSize);
                    int result = in.readInt();
                    // Applies the buffer changes made in HotSpot to the caller's dst.
                    byteBufferWithReadOnlyMarshaller.readUpdate((Isolate) isolate, in, dst);
                    return result;
                } finally {
                    // Releases heap memory from either allocation point on every exit path,
                    // including exceptions.
                    if (rawBuffer != stackBuffer) {
                        UnmanagedMemory.free(rawBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException((Isolate) isolate, throwableMarshaller);
            }
        }

        @Override
        public long size() throws java.io.IOException {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                long result = ForeignException.getJNICalls().callStaticLong(env, jniMethods_.endPointClass, jniMethods_.sizeMethod, jniArgs);
                return result;
            } catch (ForeignException fe) {
                throw fe.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public java.nio.channels.SeekableByteChannel truncate(long size) throws java.io.IOException {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue jniArgs = StackValue.get(2, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                jniArgs.addressOf(1).setLong(size);
                JNI.JObject jniRet = ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.truncateMethod, jniArgs);
                ForeignSeekableByteChannel result = jniRet.isNonNull() ? ForeignSeekableByteChannelGen.create(Peer.create(env, jniRet), env) : null;
                return result;
            } catch (ForeignException fe) {
                throw fe.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public int write(java.nio.ByteBuffer src) throws java.io.IOException {
            HSIsolate isolate = peer.getIsolate();
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer stackBuffer = StackValue.get(512);
                // Same buffer sizing as read, using the WriteOnly marshaller's estimate for src.
                int bufferSize = 4 + byteBufferWithWriteOnlyMarshaller.inferSize(src);
                CCharPointer rawBuffer = stackBuffer;
                int bufferCapacity = 512;
                if (bufferSize > bufferCapacity) {
                    bufferCapacity = bufferSize;
                    rawBuffer = (CCharPointer) UnmanagedMemory.malloc(bufferCapacity);
                }
                try {
                    JNI.JByteArray arr;
                    // Serializes src into the native buffer; the payload is then copied into a
                    // Java array for the JNI call.
                    try (BinaryOutput.CCharPointerBinaryOutput out = BinaryOutput.create(rawBuffer, bufferCapacity, false)) {
                        byteBufferWithWriteOnlyMarshaller.write(out, src);
                        int payloadSize = out.getPosition();
                        // As in read, the array is at least bufferCapacity long so the endpoint
                        // can reuse it for the reply.
                        arr = JNIUtil.NewByteArray(env, Math.max(payloadSize, bufferCapacity));
                        JNIUtil.SetByteArrayRegion(env, arr, 0, payloadSize, out.getAddress());
                    }
                    JNI.JValue jniArgs = StackValue.get(3, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniArgs.addressOf(2).setJObject(arr);
                    JNI.JByteArray jniRet = (JNI.JByteArray) ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.writeMethod, jniArgs);
                    int resultSize = JNIUtil.GetArrayLength(env, jniRet);
                    // Grows the native buffer when the reply exceeds it, freeing any previous heap
                    // buffer but never the stack buffer.
                    if (bufferCapacity < resultSize) {
                        if (rawBuffer != stackBuffer) {
                            UnmanagedMemory.free(rawBuffer);
                        }
                        bufferCapacity = resultSize;
                        rawBuffer = (CCharPointer) UnmanagedMemory.malloc(bufferCapacity);
                    }
                    JNIUtil.GetByteArrayRegion(env, jniRet, 0, resultSize, rawBuffer);
                    BinaryInput in = BinaryInput.create(rawBuffer, resultSize);
                    int result = in.readInt();
                    byteBufferWithWriteOnlyMarshaller.readUpdate((Isolate) isolate, in, src);
                    return result;
                } finally {
                    // Frees the heap buffer whether the call returned or threw.
                    if (rawBuffer != stackBuffer) {
                        UnmanagedMemory.free(rawBuffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException((Isolate) isolate, throwableMarshaller);
            }
        }

        /**
         * JNI class and static method ids for NativeToHSEndPoint, resolved once. Each descriptor
         * must match an endpoint method's parameter and return types exactly.
         */
        static final class JNIData {

            /**
             * Filled by the first NativeToHSStartPoint constructor and read by the later ones.
             */
            static JNIData cache_;

            final JNI.JClass endPointClass;

            final JNICalls.JNIMethod closeMethod;

            final JNICalls.JNIMethod isOpenMethod;

            final JNICalls.JNIMethod positionMethod;

            final JNICalls.JNIMethod positionToMethod;

            final JNICalls.JNIMethod readMethod;

            final JNICalls.JNIMethod sizeMethod;

            final JNICalls.JNIMethod truncateMethod;

            final JNICalls.JNIMethod writeMethod;

            JNIData(JNI.JNIEnv env) {
                // Looks up NativeToHSEndPoint through the JNI class cache.
                endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                closeMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "close", "(Ljava/nio/channels/SeekableByteChannel;)V");
                isOpenMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "isOpen", "(Ljava/nio/channels/SeekableByteChannel;)Z");
                positionMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "position", "(Ljava/nio/channels/SeekableByteChannel;)J");
                // The two position overloads share a name, so only the descriptor tells them
                // apart: one takes SeekableByteChannel, the other SeekableByteChannel and long,
                // returning SeekableByteChannel.
                positionToMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "position", "(Ljava/nio/channels/SeekableByteChannel;J)Ljava/nio/channels/SeekableByteChannel;");
                // Matches read(SeekableByteChannel, long, byte[]) returning byte[]: the channel,
                // the caller's isolate address and the serialized buffer.
                readMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "read", "(Ljava/nio/channels/SeekableByteChannel;J[B)[B");
                sizeMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "size", "(Ljava/nio/channels/SeekableByteChannel;)J");
                truncateMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "truncate", "(Ljava/nio/channels/SeekableByteChannel;J)Ljava/nio/channels/SeekableByteChannel;");
                writeMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "write", "(Ljava/nio/channels/SeekableByteChannel;J[B)[B");
            }

        }

    }

    /**
     * HotSpot-side targets of the JNI calls. Nothing in this file calls these methods directly;
     * they are found by name and descriptor through JNIData.
     */
    @SuppressWarnings("unused")
    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<java.nio.ByteBuffer> byteBufferWithReadOnlyMarshaller;

        private static final BinaryMarshaller<java.nio.ByteBuffer> byteBufferWithWriteOnlyMarshaller;

        private static final BinaryMarshaller<java.lang.Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            byteBufferWithReadOnlyMarshaller = config.lookupMarshaller(ByteBuffer.class, PolyglotMarshallerConfig.ReadOnly.class);
            byteBufferWithWriteOnlyMarshaller = config.lookupMarshaller(ByteBuffer.class, PolyglotMarshallerConfig.WriteOnly.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * Each entry point calls the real channel and wraps any Throwable in a ForeignException,
         * built with throwableMarshaller, for the native caller to decode.
         */
        @JNIEntryPoint
        static void close(SeekableByteChannel _this_) {
            try {
                _this_.close();
            } catch (Throwable t) {
                // Catching Throwable means an Error also crosses back as a ForeignException.
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static boolean isOpen(SeekableByteChannel _this_) {
            try {
                boolean result = _this_.isOpen();
                return result;
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static long position(SeekableByteChannel _this_) {
            try {
                long result = _this_.position();
                return result;
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static SeekableByteChannel position(SeekableByteChannel _this_, long newPosition) {
            try {
                java.nio.channels.SeekableByteChannel result = _this_.position(newPosition);
                return result;
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static byte[] read(SeekableByteChannel _this_, long isolateId, byte[] data) {
            try {
                // Turns the raw isolate address sent by the caller into a NativeIsolate, which the
                // marshaller needs to decode the buffer.
                NativeIsolate isolate = NativeIsolate.get(isolateId);
                BinaryInput in = BinaryInput.create(data);
                java.nio.ByteBuffer dst = byteBufferWithReadOnlyMarshaller.read((Isolate) isolate, in);
                int result = _this_.read(dst);
                // Reply size is the 4-byte int result plus the marshaller's size for the buffer
                // update.
                int outBufferSize = 4 + byteBufferWithReadOnlyMarshaller.inferUpdateSize(dst);
                BinaryOutput.ByteArrayBinaryOutput out;
                // Reuses the caller's array when the reply fits, otherwise allocates a larger one.
                // For example, a 512-byte request with a 100-byte update needs 104 bytes and
                // reuses data, while a 600-byte update needs 604 and gets a new array.
                if (outBufferSize > data.length) {
                    out = BinaryOutput.ByteArrayBinaryOutput.create(outBufferSize);
                } else {
                    out = BinaryOutput.create(data);
                }
                out.writeInt(result);
                byteBufferWithReadOnlyMarshaller.writeUpdate(out, dst);
                // The returned array may be longer than the reply it holds; the native side reads
                // only the int and the update from it.
                return out.getArray();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static long size(SeekableByteChannel _this_) {
            try {
                long result = _this_.size();
                return result;
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static SeekableByteChannel truncate(SeekableByteChannel _this_, long size) {
            try {
                java.nio.channels.SeekableByteChannel result = _this_.truncate(size);
                return result;
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static byte[] write(SeekableByteChannel _this_, long isolateId, byte[] data) {
            try {
                NativeIsolate isolate = NativeIsolate.get(isolateId);
                BinaryInput in = BinaryInput.create(data);
                java.nio.ByteBuffer src = byteBufferWithWriteOnlyMarshaller.read((Isolate) isolate, in);
                int result = _this_.write(src);
                // Same sizing and array-reuse rule as read, applied to the state of src after the
                // write.
                int outBufferSize = 4 + byteBufferWithWriteOnlyMarshaller.inferUpdateSize(src);
                BinaryOutput.ByteArrayBinaryOutput out;
                if (outBufferSize > data.length) {
                    out = BinaryOutput.ByteArrayBinaryOutput.create(outBufferSize);
                } else {
                    out = BinaryOutput.create(data);
                }
                out.writeInt(result);
                byteBufferWithWriteOnlyMarshaller.writeUpdate(out, src);
                return out.getArray();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

    }

}
