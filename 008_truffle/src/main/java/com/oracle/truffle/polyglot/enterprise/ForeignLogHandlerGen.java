/*
 * Carries log handler calls across an isolate boundary over two transports: a process isolate,
 * where calls become binary messages, and native-to-HotSpot, where calls go through JNI. Each
 * start point subclasses ForeignLogHandler and sends a call to its peer, and the matching end
 * point resolves the real LogHandler on the other side and invokes it. Log records travel through
 * the LogRecord marshaller. Exceptions raised on the far side come back as ForeignException and
 * are rethrown as the original throwable. Process messages arrive through dispatch, which routes
 * by method id.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.function.BooleanSupplier;
import java.util.logging.LogRecord;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNICalls;
import org.graalvm.jniutils.JNIEntryPoint;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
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
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;

final class ForeignLogHandlerGen {

    /**
     * Checked only when a HotSpot peer is passed to create(Peer); when false, such peers are
     * rejected.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();
    /**
     * Method ids occupy the low 16 bits of a message id; they must agree between dispatch and the
     * ids the process start point writes.
     */
    private static final int FLUSH_IMPL_ID = 0;
    private static final int PUBLISH_IMPL_ID = 1;

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ForeignLogHandler create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ForeignLogHandler create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Picks the transport from the runtime type of the peer; any type other than ProcessPeer or
     * HSPeer throws IllegalArgumentException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static ForeignLogHandler create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        }
        if (peer instanceof HSPeer) {
            HSPeer hsPeer = (HSPeer) peer;
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // The isolate is entered only to obtain a JNIEnv for the JNI lookups in the
                // constructor, and it is left in the finally block even if construction throws.
                HSIsolateThread t = hsPeer.getIsolate().enter();
                try {
                    return create(hsPeer, t.getJNIEnv());
                } finally {
                    t.leave();
                }
            } else {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", hsPeer));
            }
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * Routes an incoming process message to its end point by the method id in the low 16 bits,
     * ignoring the service scope above them. For example, a scope of 3 << 16 combined with publish
     * gives 0x30001, whose low half 1 selects publishImpl. An unknown id throws
     * IllegalArgumentException showing the full id.
     */
    static BinaryOutput dispatch(int id, ProcessIsolate isolate, BinaryInput in) throws Throwable {
        BinaryOutput out;
        // the lower 16 bits hold the method id, the upper bits the service scope
        switch (id & 0xffff) {
            case FLUSH_IMPL_ID:
                out = ProcessToProcessEndPoint.flushImpl(isolate, in);
                break;
            case PUBLISH_IMPL_ID:
                out = ProcessToProcessEndPoint.publishImpl(isolate, in);
                break;
            default:
                throw new IllegalArgumentException("Unknown message id " + id);
        }
        return out;
    }

    private static final class ProcessToProcessStartPoint extends ForeignLogHandler {

        /**
         * The service id shifted into the upper 16 bits, OR-ed with a method id to form each
         * outgoing message id.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignLogHandler.class) << 16;

        private static final BinaryMarshaller<LogRecord> logRecordMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            logRecordMarshaller = marshallerConfig.lookupMarshaller(LogRecord.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        /**
         * The peer is final, so setPeer below always throws.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public ProcessPeer getPeer() {
            return peer;
        }

        @SuppressWarnings("unchecked")
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignLogHandler` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Sends a 12-byte message, the 4-byte id and then the 8-byte handle of the remote handler,
         * and waits for the reply. The isolate thread is entered first and left in the finally
         * block on every path.
         */
        @SuppressWarnings({"unchecked", "rawtypes", "unused"})
        void flushImpl() {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(
                                Integer.BYTES +     /* Message id */
                                                Long.BYTES /* AbstractPolyglotImpl$LogHandler peer */);
                out.writeInt(SERVICE_SCOPE | FLUSH_IMPL_ID);
                out.writeLong(peer.getHandle());
                try {
                    thread.sendAndReceive(out);
                } catch (IsolateDeathException t) {
                    // Isolate death is handed to the cancelled-exception handler; the
                    // AssertionError after it stops the method from completing normally if that
                    // handler returns.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, t);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    // An exception thrown on the far side is unmarshalled with throwableMarshaller
                    // and rethrown as the original throwable.
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes", "unused"})
        void publishImpl(LogRecord logRecord) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = isolate.enter();
            try {
                // The buffer is sized exactly: 12 header bytes plus the marshaller's inferred size
                // of the record, which is written after the handle.
                BinaryOutput.ByteArrayBinaryOutput out = BinaryOutput.ByteArrayBinaryOutput.create(
                                Integer.BYTES +     /* Message id */
                                                Long.BYTES +       /* AbstractPolyglotImpl$LogHandler peer */
                                                logRecordMarshaller.inferSize(logRecord));
                out.writeInt(SERVICE_SCOPE | PUBLISH_IMPL_ID);
                out.writeLong(peer.getHandle());
                logRecordMarshaller.write(out, logRecord);
                try {
                    thread.sendAndReceive(out);
                } catch (IsolateDeathException t) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, t);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }
    }

    /**
     * Each method reads the 8-byte handle, resolves it through ReferenceHandles to the local
     * LogHandler and invokes it; null is returned since neither call produces a result.
     */
    private static final class ProcessToProcessEndPoint {

        private static final BinaryMarshaller<LogRecord> logRecordMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(LogRecord.class);

        @SuppressWarnings({"unused", "unchecked", "rawtypes"})
        static BinaryOutput flushImpl(ProcessIsolate processIsolate, BinaryInput in) throws Throwable {
            AbstractPolyglotImpl.LogHandler receiver = ReferenceHandles.resolve(in.readLong(), AbstractPolyglotImpl.LogHandler.class);
            receiver.flush();
            return null;
        }

        @SuppressWarnings({"unused", "unchecked", "rawtypes"})
        static BinaryOutput publishImpl(ProcessIsolate processIsolate, BinaryInput in) throws Throwable {
            AbstractPolyglotImpl.LogHandler receiver = ReferenceHandles.resolve(in.readLong(), AbstractPolyglotImpl.LogHandler.class);
            // The record follows the handle, matching the write order in the start point's
            // publishImpl; the isolate is passed for unmarshalling.
            LogRecord logRecord = logRecordMarshaller.read(processIsolate, in);
            receiver.publish(logRecord);
            return null;
        }
    }

    private static final class NativeToHSStartPoint extends ForeignLogHandler {

        private static final BinaryMarshaller<LogRecord> logRecordMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            logRecordMarshaller = marshallerConfig.lookupMarshaller(LogRecord.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;

        /**
         * Shared JNI class and method handles, taken from the static cache_.
         */
        final JNIData jniMethods_;

        /**
         * Looks up the end point class and its two static methods. The signature strings must
         * match the parameter types of NativeToHSEndPoint's methods, so changing those methods
         * means changing these strings too.
         */
        static final class JNIData {

            static JNIData cache_;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod flushImplMethod;
            final JNICalls.JNIMethod publishImplMethod;

            JNIData(JNI.JNIEnv env) {
                endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                flushImplMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "flushImpl",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$LogHandler;)V");
                publishImplMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "publishImpl",
                                "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$LogHandler;J[B)V");
            }
        }

        /**
         * The first instance fills the static cache_ using the given env; later instances reuse it
         * and ignore env.
         */
        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            JNIData localCache = JNIData.cache_;
            if (localCache == null) {
                localCache = JNIData.cache_ = new JNIData(env);
            }
            jniMethods_ = localCache;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public HSPeer getPeer() {
            return peer;
        }

        @SuppressWarnings("unchecked")
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignLogHandler` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Calls NativeToHSEndPoint.flushImpl through JNI with the peer's object as sole argument,
         * using the env from the current JNIMethodScope.
         */
        @SuppressWarnings({"unchecked", "rawtypes", "unused"})
        void flushImpl() {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                JNI.JValue args = StackValue.get(1, JNI.JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.flushImplMethod, args);
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes", "unused"})
        void publishImpl(LogRecord logRecord) {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                // Records up to 256 bytes are marshalled into a stack buffer, and larger ones get
                // an exact-size malloc that is freed in the finally block. For example, an
                // inferred size of 1000 mallocs 1000 bytes, while 100 uses the 256-byte stack
                // buffer.
                final int bufferSize = 256;
                CCharPointer byteBuffer = StackValue.get(bufferSize);
                JNI.JByteArray byteArray;
                int writeSize = logRecordMarshaller.inferSize(logRecord);
                int size;
                CCharPointer buffer;
                if (writeSize > bufferSize) {
                    size = writeSize;
                    buffer = UnmanagedMemory.malloc(writeSize);
                } else {
                    size = bufferSize;
                    buffer = byteBuffer;
                }
                try {
                    try (BinaryOutput.CCharPointerBinaryOutput out = BinaryOutput.create(buffer, size, false)) {
                        logRecordMarshaller.write(out, logRecord);
                        // Only the bytes actually written, not the whole buffer, are copied into a
                        // new Java byte array.
                        int byteArrayLength = out.getPosition();
                        byteArray = JNIUtil.NewByteArray(env, byteArrayLength);
                        JNIUtil.SetByteArrayRegion(env, byteArray, 0, byteArrayLength, out.getAddress());
                    }
                    // Arguments follow the publishImpl signature order: handler object, isolate
                    // id, record bytes.
                    JNI.JValue args = StackValue.get(3, JNI.JValue.class);
                    args.addressOf(0).setJObject(peer.getJObject());
                    // The current isolate's raw value lets the end point look up the NativeIsolate
                    // needed to unmarshal the record.
                    args.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    args.addressOf(2).setJObject(byteArray);
                    ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.publishImplMethod, args);
                } finally {
                    // Only heap memory is freed; the stack buffer goes away when the method
                    // returns.
                    if (buffer != byteBuffer) {
                        UnmanagedMemory.free(buffer);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    /**
     * HotSpot side of the JNI calls, reached through the method handles in JNIData. Any throwable
     * from the real handler or from unmarshalling is wrapped in a ForeignException, which the
     * native start point turns back into the original exception.
     */
    @SuppressWarnings("unused")
    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<LogRecord> logRecordMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            logRecordMarshaller = marshallerConfig.lookupMarshaller(LogRecord.class);
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
        }

        @JNIEntryPoint
        static void flushImpl(AbstractPolyglotImpl.LogHandler receiver) {
            try {
                receiver.flush();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void publishImpl(AbstractPolyglotImpl.LogHandler receiver, long isolateId, byte[] arrayPointer) {
            try {
                NativeIsolate isolate = NativeIsolate.get(isolateId);
                BinaryInput in = BinaryInput.create(arrayPointer);
                LogRecord logRecord = logRecordMarshaller.read(isolate, in);
                receiver.publish(logRecord);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }
}
