/*
 * Lets a caller use a directory stream that lives in another process isolate or in the HotSpot VM.
 * The create factories pick a start point by peer kind. The process start point packs each call
 * into a message of a method id plus the stream's handle and sends it. On the receiving side,
 * dispatch routes the message to the process end point, which resolves the handle and calls the
 * real stream. The native-to-HotSpot start point instead calls static entry points through JNI,
 * with class and method lookups cached once. Foreign exceptions are rethrown as the original
 * throwable, and a returned iterator is wrapped by ForeignPathIteratorGen, or is null when nothing
 * came back.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNICalls;
import org.graalvm.jniutils.JNIEntryPoint;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.HSIsolateThread;
import org.graalvm.nativebridge.HSPeer;
import org.graalvm.nativebridge.Isolate;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.JNIClassCache;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.StackValue;

final class ForeignDirectoryStreamGen {

    /**
     * When this guard is false, create(Peer) rejects HotSpot peers with IllegalArgumentException.
     */
    private static final java.util.function.BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Method ids fill the low 16 bits of every message id and must stay in step with the cases in
     * dispatch.
     */
    private static final int CLOSE_ID = 0;
    private static final int ITERATOR_ID = 1;

    static ForeignDirectoryStream create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    static ForeignDirectoryStream create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Chooses by the runtime peer type. For a HotSpot peer it enters the isolate only to get a JNI
     * environment for the constructor, and leaves in finally even if construction throws. Any
     * other peer type is rejected.
     */
    static ForeignDirectoryStream create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else if (peer instanceof HSPeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                HSIsolateThread thread = ((HSPeer) peer).getIsolate().enter();
                try {
                    return create((HSPeer) peer, thread.getJNIEnv());
                } finally {
                    thread.leave();
                }
            } else {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", peer));
            }
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * Example: a message id of SERVICE_SCOPE | 1 masks down to 1 and goes to iterator. The error
     * for an unknown id reports the whole id, scope bits included.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        // The low 16 bits carry the method id, the high bits the service scope.
        return switch (messageId & 0xFFFF) {
            case CLOSE_ID -> ProcessToProcessEndPoint.close(isolate, input);
            case ITERATOR_ID -> ProcessToProcessEndPoint.iterator(isolate, input);
            default -> throw new IllegalArgumentException("Unknown message id " + messageId);
        };
    }

    private static final class ProcessToProcessStartPoint extends ForeignDirectoryStream {

        /**
         * The service id is shifted into the upper 16 bits so that OR-ing in a method id keeps
         * both. Service ids wider than 16 bits lose their top bits.
         */
        private static final int SERVICE_SCOPE = (EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignDirectoryStream.class) << 16);
        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignDirectoryStream` does not support mutable peer. " +
                                            "To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void close() throws java.io.IOException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // The buffer is sized exactly for the int message id followed by the long handle,
                // the same layout the end point reads back.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | CLOSE_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    // handleIsolateDeath is expected to throw. The AssertionError only makes this
                    // branch end in a throw.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    // Rebuilds the exception raised on the remote side, using the Throwable
                    // marshaller, and rethrows it here.
                    throw e.throwOriginalException((Isolate) isolate, throwableMarshaller);
                }
            } finally {
                // Leaving in finally detaches the thread on every path, including the rethrown
                // exceptions above.
                thread.leave();
            }
        }

        @Override
        public java.util.Iterator<java.nio.file.Path> iterator() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | ITERATOR_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException((Isolate) isolate, throwableMarshaller);
                }
                // The reply holds only the handle of the remote iterator. A zero handle is treated
                // as a null iterator.
                long handle = input.readLong();
                return handle != 0L ? ForeignPathIteratorGen.create(Peer.create(isolate, handle)) : null;
            } finally {
                thread.leave();
            }
        }
    }

    private static final class ProcessToProcessEndPoint {

        static BinaryOutput close(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            // The long read here is the stream handle that the start point wrote right after the
            // message id.
            java.nio.file.DirectoryStream<java.nio.file.Path> receiver = (java.nio.file.DirectoryStream<java.nio.file.Path>) ReferenceHandles.resolve(input.readLong(),
                            java.nio.file.DirectoryStream.class);
            receiver.close();
            // Returning null means the void close sends back no reply payload.
            return null;
        }

        static BinaryOutput iterator(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            java.nio.file.DirectoryStream<java.nio.file.Path> receiver = (java.nio.file.DirectoryStream<java.nio.file.Path>) ReferenceHandles.resolve(input.readLong(),
                            java.nio.file.DirectoryStream.class);
            java.util.Iterator<java.nio.file.Path> result = receiver.iterator();
            // Reuses the request's buffer to write the reply.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // Registers the iterator so that only its handle crosses to the caller, which wraps it
            // in a ForeignPathIteratorGen proxy.
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }

    }

    private static final class NativeToHSStartPoint extends ForeignDirectoryStream {

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        private final HSPeer peer;

        /**
         * Holds class and method lookups shared by every instance, taken from the static cache.
         */
        final JNIData jniMethods_;

        static final class JNIData {

            /**
             * Set by the first constructor that finds it null; later instances reuse it. Access is
             * unsynchronized.
             */
            static JNIData cache;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod closeMethod;
            final JNICalls.JNIMethod iteratorMethod;

            JNIData(JNI.JNIEnv env) {
                this.endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                // These descriptors must match the parameter and return types of
                // NativeToHSEndPoint.close and iterator, or the lookup fails.
                this.closeMethod = JNICalls.JNIMethod.findMethod(env, this.endPointClass, true, "close", "(Ljava/nio/file/DirectoryStream;)V");
                this.iteratorMethod = JNICalls.JNIMethod.findMethod(env, this.endPointClass, true, "iterator", "(Ljava/nio/file/DirectoryStream;)Ljava/util/Iterator;");
            }
        }

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            JNIData cache = JNIData.cache;
            if (cache == null) {
                cache = JNIData.cache = new JNIData(env);
            }
            this.jniMethods_ = cache;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignDirectoryStream` does not support mutable peer. " +
                                            "To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void close() throws java.io.IOException {
            try {
                // Uses the environment of the current JNI method scope, so the caller must already
                // be inside one. Unlike the process start point, this class does not enter the
                // isolate itself.
                JNI.JNIEnv env = JNIMethodScope.env();
                // A single JValue slot on the native stack carries the peer's host stream
                // reference as the only argument.
                JNI.JValue args = StackValue.get(1, JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass,
                                jniMethods_.closeMethod, args);
            } catch (ForeignException e) {
                throw e.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public java.util.Iterator<java.nio.file.Path> iterator() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue args = StackValue.get(1, JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                JNI.JObject result = ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass,
                                jniMethods_.iteratorMethod, args);
                // A null JNI result maps to a null iterator. Otherwise the host iterator becomes a
                // new peer for the current environment.
                return result.isNonNull() ? ForeignPathIteratorGen.create(Peer.create(env, result), env) : null;
            } catch (ForeignException e) {
                throw e.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        /**
         * Runs on the HotSpot side. Any throwable is wrapped in a ForeignException so that the
         * native start point can rebuild the original with throwOriginalException.
         */
        @JNIEntryPoint
        static void close(java.nio.file.DirectoryStream<java.nio.file.Path> stream) {
            try {
                stream.close();
            } catch (Throwable e) {
                throw ForeignException.forThrowable(e, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static java.util.Iterator<java.nio.file.Path> iterator(java.nio.file.DirectoryStream<java.nio.file.Path> stream) {
            try {
                return stream.iterator();
            } catch (Throwable e) {
                throw ForeignException.forThrowable(e, throwableMarshaller);
            }
        }
    }

}
