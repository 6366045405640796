/*
 * Carries source-section queries (equality, character indices, lines, columns, code text, hash
 * code, availability and string form) from a ForeignObject on one side of an isolate boundary to
 * the AbstractSourceSectionDispatch that owns the real section on the other side. The create
 * factory picks one of two clients by peer type. One client calls JNI native methods that land in
 * C entry points inside a native isolate. The other writes a message id and object handles into a
 * byte buffer and exchanges it with a process isolate, whose dispatch method routes the message to
 * the matching server method. Both server halves resolve handles through ReferenceHandles, call
 * the delegate and send the result back, and both clients enter the isolate before each call and
 * leave it afterwards. The integer ids below must agree between the process client and dispatch.
 */
package com.oracle.truffle.polyglot.enterprise;

import static com.oracle.truffle.polyglot.enterprise.EnterprisePolyglotForeignFactoryGen.lookupServiceId;
import static com.oracle.truffle.polyglot.enterprise.ForeignSourceSectionDispatch.resolveForeignDelegate;
import static com.oracle.truffle.polyglot.enterprise.ForeignSourceSectionDispatch.resolveReceiver;
import static org.graalvm.word.WordFactory.nullPointer;

import com.oracle.truffle.polyglot.enterprise.IsolateDeathHandlerSupport.AsCancelledPolyglotException;
import org.graalvm.jniutils.JNI.JByteArray;
import org.graalvm.jniutils.JNI.JClass;
import org.graalvm.jniutils.JNI.JNIEnv;
import org.graalvm.jniutils.JNI.JString;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.BinaryOutput.CCharPointerBinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.MarshallerConfig;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.NativePeer;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.StackValue;
import org.graalvm.nativeimage.c.function.CEntryPoint;
import org.graalvm.nativeimage.c.function.CEntryPoint.IsolateThreadContext;
import org.graalvm.nativeimage.c.type.CCharPointer;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;
import org.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractSourceSectionDispatch;

/**
 * Holds the shared message ids, the factory and the four nested halves of the bridge: a client and
 * a server for the native path, and a client and a server for the process path. The nested classes
 * are private, so outside code reaches them only through create and dispatch.
 */
final class ForeignSourceSectionDispatchGen {

    /**
     * Message ids for the fifteen operations. ProcessToProcessStartPoint ORs them into
     * SERVICE_SCOPE when sending, and dispatch switches on them when receiving, so a value changed
     * on one side only sends calls to the wrong method. Ids must stay below 0x10000 because
     * dispatch keeps only the low 16 bits. The native path does not use them; it binds by JNI
     * method name instead.
     */
    private static final int EQUALS_ID = 0;
    private static final int GET_CHAR_END_INDEX_ID = 1;
    private static final int GET_CHAR_INDEX_ID = 2;
    private static final int GET_CHAR_LENGTH_ID = 3;
    private static final int GET_CODE_ID = 4;
    private static final int GET_END_COLUMN_ID = 5;
    private static final int GET_END_LINE_ID = 6;
    private static final int GET_START_COLUMN_ID = 7;
    private static final int GET_START_LINE_ID = 8;
    private static final int HAS_CHAR_INDEX_ID = 9;
    private static final int HAS_COLUMNS_ID = 10;
    private static final int HAS_LINES_ID = 11;
    private static final int HASH_CODE_ID = 12;
    private static final int IS_AVAILABLE_ID = 13;
    /**
     * TO_STRING_ID is the highest id in use. A new operation needs the next free number, a case in
     * dispatch, a sender in ProcessToProcessStartPoint and a reader in ProcessToProcessEndPoint.
     */
    private static final int TO_STRING_ID = 14;

    /**
     * Chooses the client by exact class identity, not instanceof, so a subclass of NativePeer or
     * ProcessPeer falls through to the exception. The returned object is tied to impl only through
     * the superclass constructor. Which isolate a call reaches is decided per call from the
     * receiver's peer, not here.
     */
    static ForeignSourceSectionDispatch create(AbstractPolyglotImpl impl, Class<? extends Peer> peerType) {
        if (peerType == NativePeer.class) {
            return new HSToNativeStartPoint(impl);
        } else if (peerType == ProcessPeer.class) {
            return new ProcessToProcessStartPoint(impl);
        } else {
            // String.format prints a null peerType as "null", so a null argument gives
            // "Unsupported peer type `null`." rather than a NullPointerException, because neither
            // identity test matches null.
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peerType));
        }
    }

    // The lower 16 bits of the message id select the method.
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        // Example: with a service id of 3 the client sends 0x30004 for getCode; 0x30004 & 0xffff
        // is 4, so the GET_CODE_ID case runs and the service bits play no part here. The input
        // must already be past the int id, because every server method begins by reading the
        // receiver handle as a long. Any Throwable thrown by a server method leaves this method
        // unchanged, for the caller to handle.
        return switch (methodId & 0xffff) {
            case EQUALS_ID -> ProcessToProcessEndPoint.equals(isolate, input);
            case GET_CHAR_END_INDEX_ID -> ProcessToProcessEndPoint.getCharEndIndex(isolate, input);
            case GET_CHAR_INDEX_ID -> ProcessToProcessEndPoint.getCharIndex(isolate, input);
            case GET_CHAR_LENGTH_ID -> ProcessToProcessEndPoint.getCharLength(isolate, input);
            case GET_CODE_ID -> ProcessToProcessEndPoint.getCode(isolate, input);
            case GET_END_COLUMN_ID -> ProcessToProcessEndPoint.getEndColumn(isolate, input);
            case GET_END_LINE_ID -> ProcessToProcessEndPoint.getEndLine(isolate, input);
            case GET_START_COLUMN_ID -> ProcessToProcessEndPoint.getStartColumn(isolate, input);
            case GET_START_LINE_ID -> ProcessToProcessEndPoint.getStartLine(isolate, input);
            case HAS_CHAR_INDEX_ID -> ProcessToProcessEndPoint.hasCharIndex(isolate, input);
            case HAS_COLUMNS_ID -> ProcessToProcessEndPoint.hasColumns(isolate, input);
            case HAS_LINES_ID -> ProcessToProcessEndPoint.hasLines(isolate, input);
            case HASH_CODE_ID -> ProcessToProcessEndPoint.hashCode(isolate, input);
            case IS_AVAILABLE_ID -> ProcessToProcessEndPoint.isAvailable(isolate, input);
            case TO_STRING_ID -> ProcessToProcessEndPoint.toString(isolate, input);
            // The message shows the whole methodId, service bits included. With service 3 and a
            // low part of 15, for example, it reads "Unknown message id 196623".
            default -> throw new IllegalArgumentException("Unknown message id " + methodId);
        };
    }

    /**
     * Client for receivers whose peer is a NativePeer. Every override casts the receiver to
     * ForeignObject, enters the peer's native isolate, calls a static native method with the
     * isolate thread id and the peer handle, and leaves in finally. A receiver that is not a
     * ForeignObject, or whose peer is not a NativePeer, fails with ClassCastException before the
     * isolate is entered.
     */
    private static final class HSToNativeStartPoint extends ForeignSourceSectionDispatch {

        /**
         * Decodes the bytes that getCode0 returns; the server writes them with a marshaller looked
         * up for the same CharSequence class.
         */
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        /**
         * Passed to ForeignException so it can rebuild the exception that was raised on the far
         * side of the boundary.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            // All four nested classes look up their marshallers from
            // PolyglotMarshallerConfig.getInstance() for the same classes. That keeps the
            // CharSequence bytes written on one side readable on the other. The lookup runs once,
            // when this nested class is first initialized.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            charSequenceMarshaller = config.lookupMarshaller(CharSequence.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        HSToNativeStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * Sends both sides as handles: the receiver's peer handle and, for a non-null obj, obj's
         * peer handle, with null sent as 0L. A non-null obj that is not a ForeignObject fails with
         * ClassCastException inside the try, after the isolate has been entered, so the finally
         * block still leaves it.
         */
        @Override
        public boolean equals(Object receiver, Object obj) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            // enter() runs before the try, so if entering fails there is nothing to leave. Once
            // the isolate is entered, the finally block leaves it exactly once on every return and
            // every throw.
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                // The first argument selects the isolate thread the entry point runs on; the
                // handles name objects that live in the native isolate.
                return equals0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle(),
                                obj != null ? ((ForeignObject) obj).getPeer().getHandle() : 0L);
            } catch (ForeignException e) {
                // A ForeignException carries a failure raised on the other side.
                // throwOriginalException rebuilds it with throwableMarshaller. The throw in front
                // only lets the compiler see that this path ends. Other exceptions pass through
                // unchanged.
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                // Pairs with the single enter above. Skipping it on any path would leave the enter
                // unbalanced for this thread.
                outerIsolateThread.leave();
            }
        }

        /**
         * Sends only the receiver handle. The int comes back as the native method's return value,
         * so no marshalling takes place.
         */
        @Override
        public int getCharEndIndex(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return getCharEndIndex0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same enter, call and leave sequence as getCharEndIndex. The int is whatever the
         * delegate's getCharIndex returned in the native isolate, unchanged.
         */
        @Override
        public int getCharIndex(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return getCharIndex0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * The length crosses as a plain JNI int, like the other integer queries in this class.
         */
        @Override
        public int getCharLength(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return getCharLength0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Unlike the int and boolean queries, the code text crosses as bytes. getCode0 returns a
         * Java byte array that the server filled with charSequenceMarshaller, and it is decoded
         * here with the isolate as context.
         */
        @Override
        public CharSequence getCode(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                byte[] data = getCode0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
                // The array holds exactly the bytes the server wrote (its resultSize), so decoding
                // starts at offset 0 and reads to the end.
                BinaryInput input = BinaryInput.create(data);
                // Decoding happens while the isolate is still entered, before finally leaves it.
                return charSequenceMarshaller.read(isolate, input);
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Integer query: the receiver handle goes out and the delegate's end column comes back as
         * the native return value.
         */
        @Override
        public int getEndColumn(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return getEndColumn0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Integer query for the end line; failures come back as ForeignException and are rebuilt
         * with throwableMarshaller.
         */
        @Override
        public int getEndLine(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return getEndLine0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Integer query for the start column. It has the same single enter and leave as its
         * siblings.
         */
        @Override
        public int getStartColumn(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return getStartColumn0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Integer query for the start line. The isolate thread id comes from the thread returned
         * by enter, so the call must stay inside the try.
         */
        @Override
        public int getStartLine(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return getStartLine0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Boolean queries return a JNI boolean directly. When the server fails, its placeholder
         * false is not what the caller sees, because the ForeignException catch takes over.
         */
        @Override
        public boolean hasCharIndex(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return hasCharIndex0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Boolean query for column information, passed through unchanged from the delegate.
         */
        @Override
        public boolean hasColumns(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return hasColumns0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Boolean query for line information, with the same pattern as hasColumns.
         */
        @Override
        public boolean hasLines(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return hasLines0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * The hash code is computed by the delegate in the native isolate, so it is whatever that
         * side returns for its resolved receiver.
         */
        @Override
        public int hashCode(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return hashCode0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Boolean query for availability, routed like the other boolean queries.
         */
        @Override
        public boolean isAvailable(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return isAvailable0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * toString0 returns a Java String that the server built with JNIUtil.createHSString, so no
         * decoding step is needed here. The server sets a null result only on its failure path.
         */
        @Override
        public String toString(Object receiver) {
            NativePeer peer = (NativePeer) ((ForeignObject) receiver).getPeer();
            NativeIsolate isolate = peer.getIsolate();
            NativeIsolateThread outerIsolateThread = isolate.enter();
            try {
                return toString0(outerIsolateThread.getIsolateThreadId(),
                                peer.getHandle());
            } catch (ForeignException e) {
                throw e.throwOriginalException(isolate, throwableMarshaller);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Each native method is bound by JNI name to a CEntryPoint in HSToNativeEndPoint. The name
         * encodes package, outer class and this nested class, with $ written as _00024, so
         * renaming any of them or any method here breaks the binding. The first long is the
         * isolate thread id; the other longs are object handles.
         */
        private static native boolean equals0(long isolateThread, long receiver, long obj);

        private static native int getCharEndIndex0(long isolateThread, long receiver);

        private static native int getCharIndex0(long isolateThread, long receiver);

        private static native int getCharLength0(long isolateThread, long receiver);

        /**
         * The only native method that returns bytes; they are decoded by getCode above.
         */
        private static native byte[] getCode0(long isolateThread, long receiver);

        private static native int getEndColumn0(long isolateThread, long receiver);

        private static native int getEndLine0(long isolateThread, long receiver);

        private static native int getStartColumn0(long isolateThread, long receiver);

        private static native int getStartLine0(long isolateThread, long receiver);

        private static native boolean hasCharIndex0(long isolateThread, long receiver);

        private static native boolean hasColumns0(long isolateThread, long receiver);

        private static native boolean hasLines0(long isolateThread, long receiver);

        private static native int hashCode0(long isolateThread, long receiver);

        private static native boolean isAvailable0(long isolateThread, long receiver);

        /**
         * Returns a String built on the native side; every other native method here returns a
         * primitive, except getCode0.
         */
        private static native String toString0(long isolateThread, long receiver);
    }

    /**
     * Server half of the native path, made of CEntryPoint methods whose inclusion is governed by
     * PolyglotIsolateGuestFeatureEnabled. Each entry resolves the receiver handle with
     * ReferenceHandles, gets the delegate with resolveForeignDelegate and the delegate's receiver
     * with resolveReceiver, calls the matching method and returns the result in JNI form. Any
     * Throwable becomes a ForeignException raised through JNI, which the matching client catches.
     */
    private static final class HSToNativeEndPoint {

        /**
         * Used only by getCode, to encode the code text into the byte array sent back.
         */
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        /**
         * Encodes any Throwable caught in an entry point, so the client can rebuild it with its
         * own throwableMarshaller.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            charSequenceMarshaller = config.lookupMarshaller(CharSequence.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_equals0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static boolean equals(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle,
                        long otherHandle) {
            // The JNIMethodScope is closed by try-with-resources on both normal return and
            // exception.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::equals", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                // Both handles go through the same resolve and resolveReceiver steps. Handle 0,
                // which the client sends for a null argument, is resolved like any other handle.
                return resolveForeignDelegate(receiver).equals(resolveReceiver(receiver), resolveReceiver(ReferenceHandles.resolve(otherHandle, Object.class)));
            } catch (Throwable e) {
                // throwUsingJNI raises the failure toward the caller through env. The false that
                // follows only satisfies the signature.
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return false;
            }
        }

        /**
         * Integer entry; on failure it returns 0 after raising the ForeignException, and that
         * value is not the result the client acts on.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getCharEndIndex0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static int getCharEndIndex(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            // The scope is opened before the handle is resolved, so a failure in
            // ReferenceHandles.resolve is caught and reported like any other.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getCharEndIndex", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).getCharEndIndex(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * Integer entry for getCharIndex, with the same resolve, call and return path as
         * getCharEndIndex.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getCharIndex0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static int getCharIndex(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getCharIndex", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).getCharIndex(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * Integer entry for getCharLength; the delegate's int is returned as is.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getCharLength0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static int getCharLength(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getCharLength", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).getCharLength(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * The result crosses as a Java byte array in charSequenceMarshaller's format, and getCode
         * in HSToNativeStartPoint decodes it.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getCode0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static JByteArray getCode(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            // scope is declared outside the try so the catch block, where a try-with-resources
            // variable is out of reach, can still set the null result. s closes the same object
            // when the try ends.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getCode", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
                Object dispatchReceiver = resolveReceiver(receiver);
                // StackValue.get(256) reserves 256 bytes in this entry's stack frame. They are
                // valid only until the method returns, which is why the bytes are copied into a
                // Java array before returning.
                CCharPointer buffer = StackValue.get(256);
                CharSequence result = delegate.getCode(dispatchReceiver);
                // inferSize gives the expected encoded size before anything is written. Example:
                // 100 gives bufferSize 256 and the stack buffer; 1000 gives bufferSize 1000 and a
                // buffer of that size from CCharPointerBinaryOutput.create. Exactly 256 still uses
                // the stack buffer, because the test is > 256.
                int charSequenceSize = charSequenceMarshaller.inferSize(result);
                int bufferSize = charSequenceSize > 256 ? charSequenceSize : 256;
                // Small results are serialized into the stack buffer, larger ones into a heap-allocated buffer.
                try (CCharPointerBinaryOutput output = bufferSize > 256 ? CCharPointerBinaryOutput.create(bufferSize) : BinaryOutput.create(buffer, bufferSize, false)) {
                    charSequenceMarshaller.write(output, result);
                    // getPosition is the number of bytes actually written. Only that many are
                    // copied, so the Java array holds no unused tail of the buffer.
                    int resultSize = output.getPosition();
                    // NewByteArray creates the array in the calling VM, and SetByteArrayRegion
                    // copies resultSize bytes from the output's address into it. Both run before
                    // output is closed at the end of this inner try.
                    JByteArray array = JNIUtil.NewByteArray(env, resultSize);
                    JNIUtil.SetByteArrayRegion(env, array, 0, resultSize, output.getAddress());
                    // The array is stored in the scope rather than returned here; it is read back
                    // after the scope has been closed.
                    scope.setObjectResult(array);
                }
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                // On failure the stored result is the null pointer, so the return below yields
                // null while the raised ForeignException reaches the client.
                scope.setObjectResult(nullPointer());
            }
            // Read after the try has closed s. Both the success path and the failure path set the
            // result first.
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Integer entry for the end column; the 0 in its catch is only a placeholder return.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getEndColumn0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static int getEndColumn(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getEndColumn", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).getEndColumn(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * Integer entry for the end line, resolved and delegated the same way as the other integer
         * entries.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getEndLine0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static int getEndLine(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getEndLine", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).getEndLine(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * Integer entry for the start column. Its JNI name must stay in step with getStartColumn0
         * in the client.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getStartColumn0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static int getStartColumn(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getStartColumn", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).getStartColumn(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * Integer entry for the start line. Its JNI name must stay in step with getStartLine0 in
         * the client.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_getStartLine0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static int getStartLine(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::getStartLine", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).getStartLine(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * Boolean entry; on failure it returns false after raising the ForeignException.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_hasCharIndex0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static boolean hasCharIndex(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::hasCharIndex", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).hasCharIndex(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return false;
            }
        }

        /**
         * Boolean entry for column information, with the same shape as hasCharIndex.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_hasColumns0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static boolean hasColumns(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::hasColumns", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).hasColumns(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return false;
            }
        }

        /**
         * Boolean entry for line information, with the same shape as hasCharIndex.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_hasLines0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static boolean hasLines(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::hasLines", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).hasLines(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return false;
            }
        }

        /**
         * Integer entry returning the delegate's hash code for the resolved receiver.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_hashCode0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static int hashCode(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::hashCode", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).hashCode(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return 0;
            }
        }

        /**
         * Boolean entry for availability; its JNI name pairs with isAvailable0.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_isAvailable0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static boolean isAvailable(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::isAvailable", env)) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                return resolveForeignDelegate(receiver).isAvailable(resolveReceiver(receiver));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                return false;
            }
        }

        /**
         * createHSString builds a java.lang.String in the calling VM from result. As in getCode,
         * scope is kept outside the try so the catch can set a null result.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_ForeignSourceSectionDispatchGen_00024HSToNativeStartPoint_toString0", include = PolyglotIsolateGuestFeatureEnabled.class)
        @SuppressWarnings("unused")
        static JString toString(
                        JNIEnv env,
                        JClass receiverClass,
                        @IsolateThreadContext long isolateThreadId,
                        long receiverHandle) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceSectionDispatchGen::toString", env);
            try (JNIMethodScope s = scope) {
                Object receiver = ReferenceHandles.resolve(receiverHandle, Object.class);
                String result = resolveForeignDelegate(receiver).toString(resolveReceiver(receiver));
                scope.setObjectResult(JNIUtil.createHSString(env, result));
            } catch (Throwable e) {
                ForeignException.forThrowable(e, throwableMarshaller).throwUsingJNI(env);
                scope.setObjectResult(nullPointer());
            }
            return (JString) scope.getObjectResult();
        }
    }

    /**
     * Client for ProcessPeer receivers. Every override writes SERVICE_SCOPE | operation id and the
     * receiver handle into a byte buffer, exchanges it through the entered ProcessIsolateThread
     * with sendAndReceive, and reads the reply in the type the server wrote it. Isolate death and
     * remote exceptions are handled in separate catch blocks around the exchange only.
     */
    private static final class ProcessToProcessStartPoint extends ForeignSourceSectionDispatch {

        // The service id occupies the upper 16 bits of each message id.
        private static final int SERVICE_SCOPE = lookupServiceId(ForeignSourceSectionDispatch.class) << 16;
        /**
         * Decodes the reply of getCode; only that operation sends structured text instead of a
         * primitive or a plain string.
         */
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        /**
         * Rebuilds exceptions that the other process reports as ForeignException.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            charSequenceMarshaller = config.lookupMarshaller(CharSequence.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        ProcessToProcessStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * The request is 20 bytes, Integer.BYTES + 2 * Long.BYTES: a 4-byte id and then two 8-byte
         * handles. The server reads the receiver handle first and the other handle second, so the
         * write order here must not change.
         */
        @Override
        public boolean equals(Object receiver, Object obj) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + 2 * Long.BYTES);
                output.writeInt(SERVICE_SCOPE | EQUALS_ID);
                output.writeLong(peer.getHandle());
                // A null argument is sent as handle 0, like the native path. Otherwise it must be
                // a ForeignObject.
                output.writeLong(obj != null ? ((ForeignObject) obj).getPeer().getHandle() : 0L);
                BinaryInput input;
                try {
                    // Only the exchange sits inside the inner try. Reading the reply below happens
                    // after both failure cases have been handled.
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    // The IsolateDeathException is handed to handleIsolateDeath together with the
                    // receiver, and that call is expected to throw. If it ever returns, the
                    // AssertionError stops the method from reading a reply that was never
                    // received.
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    // Same reconstruction as on the native path, using the process isolate as
                    // context.
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // readBoolean must pair with writeBoolean in ProcessToProcessEndPoint.equals.
                return input.readBoolean();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * The request is 12 bytes, Integer.BYTES + Long.BYTES: the id and then the receiver
         * handle. The reply is a single int written with writeInt.
         */
        @Override
        public int getCharEndIndex(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_CHAR_END_INDEX_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // A type mismatch with the server's write would misread the reply, so readInt here
                // pairs with writeInt there.
                return input.readInt();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with GET_CHAR_INDEX_ID; the reply is one int.
         */
        @Override
        public int getCharIndex(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_CHAR_INDEX_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readInt();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with GET_CHAR_LENGTH_ID; the reply is one int.
         */
        @Override
        public int getCharLength(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_CHAR_LENGTH_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readInt();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * The reply is decoded straight from the input with charSequenceMarshaller.read, mirroring
         * the server's write. Unlike the native path, there is no intermediate Java byte array.
         */
        @Override
        public CharSequence getCode(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_CODE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                // Decoding happens before finally leaves the isolate, while the reply input is
                // still in hand.
                return charSequenceMarshaller.read(isolate, input);
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with GET_END_COLUMN_ID; the reply is one int.
         */
        @Override
        public int getEndColumn(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_END_COLUMN_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readInt();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with GET_END_LINE_ID; the reply is one int.
         */
        @Override
        public int getEndLine(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_END_LINE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readInt();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with GET_START_COLUMN_ID; the reply is one int.
         */
        @Override
        public int getStartColumn(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_START_COLUMN_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readInt();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with GET_START_LINE_ID; the reply is one int.
         */
        @Override
        public int getStartLine(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | GET_START_LINE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readInt();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with HAS_CHAR_INDEX_ID; the reply is one boolean.
         */
        @Override
        public boolean hasCharIndex(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | HAS_CHAR_INDEX_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readBoolean();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with HAS_COLUMNS_ID; the reply is one boolean.
         */
        @Override
        public boolean hasColumns(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | HAS_COLUMNS_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readBoolean();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with HAS_LINES_ID; the reply is one boolean.
         */
        @Override
        public boolean hasLines(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | HAS_LINES_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readBoolean();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with HASH_CODE_ID; the reply is the delegate's int hash code.
         */
        @Override
        public int hashCode(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | HASH_CODE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readInt();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with IS_AVAILABLE_ID; the reply is one boolean.
         */
        @Override
        public boolean isAvailable(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | IS_AVAILABLE_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readBoolean();
            } finally {
                outerIsolateThread.leave();
            }
        }

        /**
         * Same 12-byte request with TO_STRING_ID. The reply is read with readString, pairing with
         * writeString on the server, and no marshaller is involved.
         */
        @Override
        public String toString(Object receiver) {
            ProcessPeer peer = (ProcessPeer) ((ForeignObject) receiver).getPeer();
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread outerIsolateThread = isolate.enter();
            try {
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(Integer.BYTES + Long.BYTES);
                output.writeInt(SERVICE_SCOPE | TO_STRING_ID);
                output.writeLong(peer.getHandle());
                BinaryInput input;
                try {
                    input = outerIsolateThread.sendAndReceive(output);
                } catch (IsolateDeathException e) {
                    AsCancelledPolyglotException.handleIsolateDeath(receiver, e);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readString();
            } finally {
                outerIsolateThread.leave();
            }
        }
    }

    /**
     * Server half of the process path, reached through dispatch. Each method reads handles in the
     * order the client wrote them, resolves them with ReferenceHandles, calls the delegate, and
     * writes the result into a buffer claimed from input. There is no catch here: failures leave
     * these methods as thrown, through dispatch.
     */
    private static final class ProcessToProcessEndPoint {

        /**
         * Only a CharSequence marshaller is held, for getCode's reply; other results use the plain
         * BinaryOutput writers.
         */
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            charSequenceMarshaller = config.lookupMarshaller(CharSequence.class);
        }

        /**
         * Reads two longs in request order: the receiver, then the other handle (0 when the
         * client's argument was null). Both are read before claimBuffer, so nothing is read from
         * input after the claim.
         */
        static BinaryOutput equals(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            boolean result = resolveForeignDelegate(receiver).equals(resolveReceiver(receiver),
                            resolveReceiver(ReferenceHandles.resolve(input.readLong(), Object.class)));
            // claimBuffer takes input as the source of the reply buffer. Every method in this
            // class finishes reading input before this call, and that order should hold when
            // arguments are added.
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        /**
         * A single receiver handle is read and the delegate's int is written back with writeInt,
         * matching the client's readInt.
         */
        static BinaryOutput getCharEndIndex(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            int result = delegate.getCharEndIndex(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        /**
         * Same shape as getCharEndIndex, calling getCharIndex on the delegate.
         */
        static BinaryOutput getCharIndex(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            int result = delegate.getCharIndex(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        /**
         * Same shape as getCharEndIndex, calling getCharLength on the delegate.
         */
        static BinaryOutput getCharLength(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            int result = delegate.getCharLength(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        /**
         * The code text is written with charSequenceMarshaller, so the reply length depends on the
         * text instead of being a fixed size like the primitive replies.
         */
        static BinaryOutput getCode(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            CharSequence result = delegate.getCode(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            charSequenceMarshaller.write(output, result);
            return output;
        }

        /**
         * Writes one int for the end column, read by the client with readInt.
         */
        static BinaryOutput getEndColumn(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            int result = delegate.getEndColumn(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        /**
         * Writes one int for the end line, read by the client with readInt.
         */
        static BinaryOutput getEndLine(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            int result = delegate.getEndLine(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        /**
         * Writes one int for the start column, read by the client with readInt.
         */
        static BinaryOutput getStartColumn(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            int result = delegate.getStartColumn(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        /**
         * Writes one int for the start line, read by the client with readInt.
         */
        static BinaryOutput getStartLine(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            int result = delegate.getStartLine(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        /**
         * Writes one boolean, read by the client with readBoolean.
         */
        static BinaryOutput hasCharIndex(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            boolean result = delegate.hasCharIndex(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        /**
         * Writes one boolean for hasColumns, read by the client with readBoolean.
         */
        static BinaryOutput hasColumns(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            boolean result = delegate.hasColumns(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        /**
         * Writes one boolean for hasLines, read by the client with readBoolean.
         */
        static BinaryOutput hasLines(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            boolean result = delegate.hasLines(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        /**
         * Writes the delegate's int hash code for the resolved receiver.
         */
        static BinaryOutput hashCode(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            int result = delegate.hashCode(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(result);
            return output;
        }

        /**
         * Writes one boolean for isAvailable, read by the client with readBoolean.
         */
        static BinaryOutput isAvailable(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            boolean result = delegate.isAvailable(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(result);
            return output;
        }

        /**
         * Writes the delegate's string with writeString, which pairs with readString in
         * ProcessToProcessStartPoint.toString.
         */
        static BinaryOutput toString(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            Object receiver = ReferenceHandles.resolve(input.readLong(), Object.class);
            AbstractSourceSectionDispatch delegate = resolveForeignDelegate(receiver);
            String result = delegate.toString(resolveReceiver(receiver));
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeString(result);
            return output;
        }
    }
}
