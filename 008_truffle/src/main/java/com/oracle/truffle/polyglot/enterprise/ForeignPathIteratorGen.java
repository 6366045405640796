/*
 * Lets a caller drive an Iterator<Path> that lives in another isolate through hasNext, next and
 * remove, and also holds the receiving side of each call. There are two transports. Process
 * isolates exchange binary messages, while native code calls static methods on the HotSpot side
 * through JNI. create(Peer) picks the start point from the peer's runtime type, and dispatch sends
 * each incoming process message to ProcessToProcessEndPoint by its method id. A process message is
 * an int header, made of the service scope and the method id, followed by the iterator's handle.
 * Failures on the far side come back as ForeignException and are rethrown as the original
 * throwable using the shared Throwable marshaller.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import org.graalvm.jniutils.JNI.JClass;
import org.graalvm.jniutils.JNI.JNIEnv;
import org.graalvm.jniutils.JNI.JObject;
import org.graalvm.jniutils.JNI.JValue;
import org.graalvm.jniutils.JNICalls.JNIMethod;
import org.graalvm.jniutils.JNIEntryPoint;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.HSIsolateThread;
import org.graalvm.nativebridge.HSPeer;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.JNIClassCache;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.StackValue;

final class ForeignPathIteratorGen {

    /**
     * Only create(Peer) consults this; when it reports false, any HSPeer is rejected with
     * IllegalArgumentException.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Method ids shared by both sides of the process transport; they fill the low 16 bits of each
     * header, so they must stay below 0x10000.
     */
    private static final int HAS_NEXT_ID = 0;
    private static final int NEXT_ID = 1;
    private static final int REMOVE_ID = 2;

    /**
     * Only wraps the peer; the isolate is entered later, once per call.
     */
    static ForeignPathIterator create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * jniEnv is used only when the JNIData cache is still empty.
     */
    static ForeignPathIterator create(HSPeer peer, JNIEnv jniEnv) {
        return new NativeToHSStartPoint(peer, jniEnv);
    }

    /**
     * For an HSPeer the isolate is entered just long enough to obtain a JNIEnv, and the finally
     * block leaves it even if construction throws; any peer that is neither ProcessPeer nor HSPeer
     * is refused.
     */
    static ForeignPathIterator create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            ProcessPeer processPeer = (ProcessPeer)peer;
            return ForeignPathIteratorGen.create(processPeer);
        } else if (peer instanceof HSPeer) {
            HSPeer hsPeer = (HSPeer)peer;
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                HSIsolateThread thread = hsPeer.getIsolate().enter();
                try {
                    return ForeignPathIteratorGen.create(hsPeer, thread.getJNIEnv());
                } finally {
                    thread.leave();
                }

            } else {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", hsPeer));
            }
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * The caller passes the full header, so id still carries the scope bits. For example, with a
     * service id of 3, next arrives as 0x30001, and masking yields 1, which is NEXT_ID. The error
     * message reports the unmasked id.
     */
    static BinaryOutput dispatch(int id, final ProcessIsolate isolate, BinaryInput input) throws Throwable {
        BinaryOutput output;
        // The low 16 bits hold the method id, the high bits the service scope.
        switch (id & 0xFFFF) {
            case HAS_NEXT_ID:
                output = ProcessToProcessEndPoint.hasNext(isolate, input);
                break;
            case NEXT_ID:
                output = ProcessToProcessEndPoint.next(isolate, input);
                break;
            case REMOVE_ID:
                output = ProcessToProcessEndPoint.remove(isolate, input);
                break;
            default:
                throw new IllegalArgumentException("Unknown message id " + id);
        }
        return output;
    }

    private static final class ProcessToProcessStartPoint extends ForeignPathIterator {

        /**
         * The service id is shifted left by Short.SIZE (16) into the high half, so OR-ing it with
         * a method id never collides with the id bits.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignPathIterator.class) << Short.SIZE;
        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        /**
         * Always throws, because the peer is fixed at construction.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignPathIterator` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Enters the isolate, sends the header and handle, and blocks for a reply that holds a
         * single boolean; the thread is left in the finally block even when the send fails.
         */
        @Override
        public boolean hasNext() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // Sized to the exact payload: a 4-byte header plus an 8-byte handle, 12 bytes in
                // all.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | HAS_NEXT_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    // The handler is expected to throw; the AssertionError keeps the method from
                    // falling through without a value if it returns.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    // Rebuilds the exception raised on the far side and throws it in place of the
                    // ForeignException.
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readBoolean();
            } finally {
                thread.leave();
            }
        }

        @Override
        public Path next() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | NEXT_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // The reply is a reference handle for the returned Path; 0 maps to null, and any
                // other value becomes a ForeignPath backed by a process peer in the same isolate.
                long handle = input.readLong();
                return handle != 0 ? ForeignPathGen.create(Peer.create(isolate, handle)) : null;
            } finally {
                thread.leave();
            }
        }

        @Override
        public void remove() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | REMOVE_ID);
                output.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

    }

    /**
     * Runs in the isolate that owns the iterator; each method reads the 8-byte handle and resolves
     * it back to the Iterator before calling it.
     */
    private static final class ProcessToProcessEndPoint {

        static BinaryOutput hasNext(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Iterator<Path> receiver = ReferenceHandles.resolve(input.readLong(), Iterator.class);
            boolean res = receiver.hasNext();
            // The reply is written into a buffer claimed from the request input rather than a new
            // one.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(res);
            return output;
        }

        static BinaryOutput next(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Iterator<Path> receiver = ReferenceHandles.resolve(input.readLong(), Iterator.class);
            Path res = receiver.next();
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // The Path is not serialized: a reference handle is registered for it, and that handle
            // travels back for the caller to wrap.
            output.writeLong(ReferenceHandles.create(res));
            return output;
        }

        static BinaryOutput remove(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Iterator<Path> receiver = ReferenceHandles.resolve(input.readLong(), Iterator.class);
            receiver.remove();
            // Returns null because remove sends nothing back; the start point ignores the reply.
            return null;
        }

    }

    /**
     * Calls static methods of NativeToHSEndPoint through JNI, passing the peer's JObject as the
     * iterator. Each call uses the JNIEnv of the current JNIMethodScope, so it must run inside
     * such a scope.
     */
    private static final class NativeToHSStartPoint extends ForeignPathIterator {

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        private final HSPeer peer;
        final JNIData jniMethods_;

        /**
         * Holds the endpoint class and its three method IDs, resolved together once. The
         * descriptor strings must match the parameter and return types of the NativeToHSEndPoint
         * methods.
         */
        static final class JNIData {

            /**
             * Filled by the first constructor that finds it null, then shared by every later
             * instance.
             */
            static JNIData cache_;

            final JClass endPointClass;
            final JNIMethod hasNextMethod;
            final JNIMethod nextMethod;
            final JNIMethod removeMethod;

            JNIData(JNIEnv jniEnv) {
                this.endPointClass = JNIClassCache.lookupClass(jniEnv, NativeToHSEndPoint.class);
                this.hasNextMethod = JNIMethod.findMethod(jniEnv, this.endPointClass, true, "hasNext", "(Ljava/util/Iterator;)Z");
                this.nextMethod = JNIMethod.findMethod(jniEnv, this.endPointClass, true, "next", "(Ljava/util/Iterator;)Ljava/nio/file/Path;");
                this.removeMethod = JNIMethod.findMethod(jniEnv, this.endPointClass, true, "remove", "(Ljava/util/Iterator;)V");
            }

        }

        NativeToHSStartPoint(HSPeer peer, JNIEnv jniEnv) {
            this.peer = peer;
            // Reuses the cached lookups when present, so the JNIEnv passed in is touched only on
            // the first construction.
            JNIData data = JNIData.cache_;
            if (data == null) {
                data = new JNIData(jniEnv);
                JNIData.cache_ = data;
            }
            this.jniMethods_ = data;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignPathIterator` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public boolean hasNext() {
            try {
                // A one-slot JValue array on the native stack carries the peer's JObject as the
                // single argument.
                JNIEnv jniEnv = JNIMethodScope.env();
                JValue jniParameters = StackValue.get(1, JValue.class);
                jniParameters.addressOf(0).setJObject(peer.getJObject());
                return ForeignException.getJNICalls().callStaticBoolean(jniEnv, jniMethods_.endPointClass, jniMethods_.hasNextMethod, jniParameters);
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public Path next() {
            try {
                JNIEnv jniEnv = JNIMethodScope.env();
                JValue jniParameters = StackValue.get(1, JValue.class);
                jniParameters.addressOf(0).setJObject(peer.getJObject());
                JObject jniResult = ForeignException.getJNICalls().callStaticJObject(jniEnv, jniMethods_.endPointClass, jniMethods_.nextMethod, jniParameters);
                // A null JNI result maps to null; otherwise the returned object becomes an
                // HSPeer-backed ForeignPath.
                return jniResult.isNonNull() ? ForeignPathGen.create(Peer.create(jniEnv, jniResult), jniEnv) : null;
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        public void remove() {
            try {
                JNIEnv jniEnv = JNIMethodScope.env();
                JValue jniParameters = StackValue.get(1, JValue.class);
                jniParameters.addressOf(0).setJObject(peer.getJObject());
                ForeignException.getJNICalls().callStaticVoid(jniEnv, jniMethods_.endPointClass, jniMethods_.removeMethod, jniParameters);
                return;
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

    }

    /**
     * Runs in HotSpot as the target of the JNI calls above. Each method wraps any Throwable in a
     * ForeignException built with the marshaller, so the native caller's throwOriginalException
     * can restore it.
     */
    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);

        @JNIEntryPoint
        static boolean hasNext(Iterator<Path> iterator) {
            try {
                return iterator.hasNext();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static Path next(Iterator<Path> iterator) {
            try {
                return iterator.next();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void remove(Iterator<Path> iterator) {
            try {
                iterator.remove();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

    }

}
