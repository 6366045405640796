/*
 * Bridges a directory-stream filter across an isolate boundary, either to a native isolate through
 * JNI or to a separate process through binary messages. The create methods wrap a peer in a start
 * point. Its accept sends the path to the other side and returns that side's answer. The matching
 * end point resolves the filter from its handle, wraps the incoming path as a foreign path and
 * runs the real filter. Exceptions thrown on the far side come back marshalled as Throwable and
 * are rethrown to the caller. Each start point enters the isolate before the call and leaves it in
 * a finally block.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.Isolate;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.NativePeer;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.c.function.CEntryPoint;

final class ForeignDirectoryStreamFilterGen {

    static ForeignDirectoryStreamFilter create(NativePeer peer) {
        return new HSToNativeStartPoint(peer);
    }

    static ForeignDirectoryStreamFilter create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * Chooses the start point by the runtime class of the peer; any peer that is neither native
     * nor process-based is rejected with IllegalArgumentException.
     */
    static ForeignDirectoryStreamFilter create(Peer peer) {
        if (peer instanceof NativePeer) {
            return ForeignDirectoryStreamFilterGen.create((NativePeer) peer);
        } else if (peer instanceof ProcessPeer) {
            return ForeignDirectoryStreamFilterGen.create((ProcessPeer) peer);
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    static BinaryOutput dispatch(int proc, ProcessIsolate isolate, BinaryInput in) throws Throwable {
        // The lower 16 bits carry the method id, the upper bits the service scope.
        switch (proc & 0xffff) {
            // With ACCEPT_ID 0 and a service id of, say, 3, the message id 0x30000 masks to 0 and
            // lands here.
            case ACCEPT_ID:
                return ProcessToProcessEndPoint.accept(isolate, in);
            default:
                throw new IllegalArgumentException("Unknown message id " + proc);
        }
    }

    /**
     * Method id for accept, placed in the low 16 bits of every message id for this service.
     */
    private static final int ACCEPT_ID = 0;

    private static final class HSToNativeEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        /**
         * JNI entry point called from the host's native accept0. It resolves the filter handle on
         * the native side and wraps a non-null JNI path as a foreign path, while a null JNI path
         * reaches the filter as null.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignDirectoryStreamFilterGen_00024HSToNativeStartPoint_accept0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings({"unchecked"})
        static boolean accept(JNI.JNIEnv env, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateId, long filterHandle, JNI.JObject path) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignDirectoryStreamFilterGen::accept", env)) {
                DirectoryStream.Filter<Path> filter = (DirectoryStream.Filter<Path>) ReferenceHandles.resolve(filterHandle, DirectoryStream.Filter.class);
                return filter.accept(path.isNonNull() ? ForeignPathGen.create(Peer.create(env, path), env) : null);
            } catch (Throwable t) {
                // Any failure is marshalled and raised through JNI. The false that follows is
                // returned only because the method must yield a value.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(env);
                return false;
            }
        }
    }

    private static final class HSToNativeStartPoint extends ForeignDirectoryStreamFilter {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        private final NativePeer peer;

        HSToNativeStartPoint(NativePeer peer) {
            this.peer = peer;
        }

        @Override
        public NativePeer getPeer() {
            return peer;
        }

        /**
         * The peer is fixed at construction, so replacing it always fails.
         */
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignDirectoryStreamFilter` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }
    
        @Override
        public boolean accept(Path entry) throws IOException {
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread isolateThread = isolate.enter();
            try {
                // The call runs inside the isolate thread entered just above. The thread is left
                // in the finally block even when the call throws.
                return ForeignDirectoryStreamFilterGen.HSToNativeStartPoint.accept0(isolateThread.getIsolateThreadId(), peer.getHandle(), entry);
            } catch (ForeignException fe) {
                // Unwraps the marshalled remote exception and rethrows it, so callers see the far
                // side's exception, for example an IOException.
                throw fe.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                isolateThread.leave();
            }
        }

        private static native boolean accept0(long isolateId, long peer, Path entry) throws IOException;
    }

    private static final class ProcessToProcessStartPoint extends ForeignDirectoryStreamFilter {

        /**
         * Shifts the service id into the upper 16 bits so that dispatch can recover the method id
         * with the 0xffff mask.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignDirectoryStreamFilter.class) << 16;

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignDirectoryStreamFilter` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }
    
        @Override
        public boolean accept(Path entry) throws IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // The buffer size is 4 bytes for the message id plus two 8-byte handles, giving 20
                // bytes.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(20);
                out.writeInt(SERVICE_SCOPE | ACCEPT_ID);
                out.writeLong(peer.getHandle());
                out.writeLong(ReferenceHandles.create(entry));
                BinaryInput in;
                try {
                    in = thread.sendAndReceive(out);
                } catch (IsolateDeathException ide) {
                    // The isolate-death handler is expected to throw. The AssertionError also
                    // keeps `in` definitely assigned for the compiler.
                    IsolateDeathHandlerSupport.AsIOException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply carries one boolean, written by the end point's accept.
                return in.readBoolean();
            } finally {
                thread.leave();
            }
        }
    }

    private static final class ProcessToProcessEndPoint {

        @SuppressWarnings({"unchecked"})
        static BinaryOutput accept(ProcessIsolate isolate, BinaryInput in) throws Throwable {
            // Reads the two fields in the order the start point wrote them: the filter handle
            // first, then the path handle.
            DirectoryStream.Filter<Path> filter = (DirectoryStream.Filter<Path>) ReferenceHandles.resolve(in.readLong(), DirectoryStream.Filter.class);
            long entryHandle = in.readLong();
            // A path handle of 0 is treated as a null path. Any other handle is wrapped as a
            // foreign path tied to the calling isolate.
            boolean res = filter.accept(entryHandle != 0L ? ForeignPathGen.create(Peer.create(isolate, entryHandle)) : null);
            // Reuses the request's buffer for the reply.
            BinaryOutput out = BinaryOutput.claimBuffer(in);
            out.writeBoolean(res);
            return out;
        }
    }
}
