/*
 * Forwards each AbstractSourceDispatch operation on a source object that lives in another isolate,
 * using one of two transports that create chooses: JNI calls into a native isolate, or byte
 * messages to an isolate in another process. On the calling side, a start point takes the peer
 * handle from the ForeignObject and enters the isolate. It sends the handle plus any int argument,
 * decodes the reply, and leaves the isolate again in a finally block. On the receiving side, an
 * endpoint resolves the handle back to the real dispatch and receiver, runs the call and encodes
 * the result as a string, byte array, marshalled value or new object handle. For the process
 * transport, dispatch routes each incoming message by the method id the start point packed into
 * it, so ids, argument order and result encoding must match on both sides.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNI.JByteArray;
import graal.graalvm.jniutils.JNI.JClass;
import graal.graalvm.jniutils.JNI.JNIEnv;
import graal.graalvm.jniutils.JNI.JString;
import graal.graalvm.jniutils.JNIMethodScope;
import graal.graalvm.jniutils.JNIUtil;
import graal.graalvm.nativebridge.BinaryInput;
import graal.graalvm.nativebridge.BinaryMarshaller;
import graal.graalvm.nativebridge.BinaryOutput;
import graal.graalvm.nativebridge.BinaryOutput.ByteArrayBinaryOutput;
import graal.graalvm.nativebridge.BinaryOutput.CCharPointerBinaryOutput;
import graal.graalvm.nativebridge.ForeignException;
import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.IsolateDeathException;
import graal.graalvm.nativebridge.MarshallerConfig;
import graal.graalvm.nativebridge.NativeIsolate;
import graal.graalvm.nativebridge.NativeIsolateThread;
import graal.graalvm.nativebridge.NativePeer;
import graal.graalvm.nativebridge.Peer;
import graal.graalvm.nativebridge.ProcessIsolate;
import graal.graalvm.nativebridge.ProcessIsolateThread;
import graal.graalvm.nativebridge.ProcessPeer;
import graal.graalvm.nativebridge.ReferenceHandles;
import graal.graalvm.nativebridge.TypeLiteral;
import graal.graalvm.nativeimage.StackValue;
import graal.graalvm.nativeimage.c.function.CEntryPoint;
import graal.graalvm.nativeimage.c.type.CCharPointer;
import graal.graalvm.polyglot.impl.AbstractPolyglotImpl;
import graal.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractSourceDispatch;
import graal.graalvm.polyglot.io.ByteSequence;
import graal.graalvm.word.WordFactory;

import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.util.Map;

/**
 * Holds the shared method ids, the factory create, the router dispatch and four nested classes: a
 * start point and an endpoint for the JNI transport, and a start point and an endpoint for the
 * process transport. The ids are compile-time constants and the only values the process start
 * point and the process endpoint must agree on by name.
 */
final class ForeignSourceDispatchGen {

    /**
     * Method ids for the process transport. ProcessToProcessStartPoint ORs one of them into the
     * request header, and dispatch masks it back out, so each value must be unique and below 65536
     * to fit the lower 16 bits. Both ends of a connection must use the same numbers. They run from
     * 0 to 27, one per dispatched operation.
     */
    private static final int EQUALS_ID = 0;
    private static final int GET_BYTE_ARRAY_ID = 1;
    private static final int GET_BYTES_ID = 2;
    /**
     * The two getCharacters overloads share one Java name, so they need separate ids. $1 is the
     * form without arguments, and $2 is the form whose request also carries an int lineNumber.
     */
    private static final int GET_CHARACTERS$1_ID = 3;
    private static final int GET_CHARACTERS$2_ID = 4;
    private static final int GET_COLUMN_NUMBER_ID = 5;
    private static final int GET_INPUT_STREAM_ID = 6;
    private static final int GET_LANGUAGE_ID = 7;
    private static final int GET_LENGTH_ID = 8;
    private static final int GET_LINE_COUNT_ID = 9;
    private static final int GET_LINE_LENGTH_ID = 10;
    private static final int GET_LINE_NUMBER_ID = 11;
    private static final int GET_LINE_START_OFFSET_ID = 12;
    private static final int GET_MIME_TYPE_ID = 13;
    private static final int GET_NAME_ID = 14;
    private static final int GET_OPTIONS_ID = 15;
    private static final int GET_ORIGINAL_U_R_I_ID = 16;
    private static final int GET_PATH_ID = 17;
    private static final int GET_READER_ID = 18;
    private static final int GET_U_R_I_ID = 19;
    private static final int GET_U_R_L_ID = 20;
    private static final int HAS_BYTES_ID = 21;
    private static final int HAS_CHARACTERS_ID = 22;
    private static final int HASH_CODE_ID = 23;
    private static final int IS_CACHED_ID = 24;
    private static final int IS_INTERACTIVE_ID = 25;
    private static final int IS_INTERNAL_ID = 26;
    /**
     * TO_STRING_ID is the highest id. A new operation needs an unused value here, a case in
     * dispatch, an endpoint method and a start-point override that writes the same value.
     */
    private static final int TO_STRING_ID = 27;

    /**
     * Picks the transport by comparing peerType with ==, so only NativePeer.class or
     * ProcessPeer.class themselves are accepted. A subclass of either, or null, ends in the
     * IllegalArgumentException. The object returned is the calling-side start point. The matching
     * endpoint is never created here; it is reached through the JNI entry points or through
     * dispatch.
     */
    static ForeignSourceDispatch create(AbstractPolyglotImpl polyglot, Class<? extends Peer> peerType) {
        if (peerType == NativePeer.class) {
            // A NativePeer selects the JNI transport, whose native methods bind by name to the
            // entry points in HSToNativeEndPoint.
            return new HSToNativeStartPoint(polyglot);
        } else if (peerType == ProcessPeer.class) {
            // A ProcessPeer selects the message transport, whose requests reach the receiving
            // process through the static dispatch method below.
            return new ProcessToProcessStartPoint(polyglot);
        } else {
            // With a null peerType, String.format prints the text null inside the backticks, so
            // the message still names what was passed.
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peerType));
        }
    }

    /**
     * Runs inside the native isolate. Each static method is exported as a C entry point whose name
     * follows JNI mangling for a native method of HSToNativeStartPoint, with _00024 standing for
     * the $ of the nested class name. For example, a call to HSToNativeStartPoint.getLength0 lands
     * in getLength here. Each method resolves the object handle, obtains the real dispatch and
     * receiver from ForeignSourceDispatch, runs the operation and converts the result to a JNI
     * value, a marshalled byte array or a handle.
     */
    private static final class HSToNativeEndPoint {

        /**
         * Marshallers for results that cross as serialized bytes: ByteSequence, CharSequence, the
         * options map, URI and URL. throwableMarshaller serializes whatever an entry point
         * catches, so the calling side can rebuild it.
         */
        private static final BinaryMarshaller<ByteSequence> byteSequenceMarshaller;
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<URI> uRIMarshaller;
        private static final BinaryMarshaller<URL> uRLMarshaller;

        static {
            // Every marshaller is looked up once, when the class is initialized, from the single
            // PolyglotMarshallerConfig instance. HSToNativeStartPoint looks its decoders up in the
            // same configuration.
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            byteSequenceMarshaller = marshallerConfig.lookupMarshaller(ByteSequence.class);
            charSequenceMarshaller = marshallerConfig.lookupMarshaller(CharSequence.class);
            // The empty anonymous TypeLiteral subclass keeps the full generic type Map<String,
            // String>, which a plain class literal would erase to Map, so the lookup can find a
            // marshaller for that exact parameterization.
            mapOfStringStringMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<Map<String, String>>() {
            });
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
            uRIMarshaller = marshallerConfig.lookupMarshaller(URI.class);
            uRLMarshaller = marshallerConfig.lookupMarshaller(URL.class);
        }

        /**
         * Entry point for HSToNativeStartPoint.equals0. isolateThread is the isolate thread id the
         * start point got from enter, and objectId and otherImpl are handles created in this
         * isolate. Both handles are resolved and unwrapped to receivers here, so the comparison
         * runs between local objects. A handle of 0 for otherImpl is what the start point sends
         * for a null argument.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_equals0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean equals(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId, long otherImpl) {
            // Methods with a primitive result open the scope directly in the try-with-resources,
            // because the value is returned from inside the try and nothing has to be stored on
            // the scope.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::equals", jniEnv)) {
                // The handle names only the peer. Both the dispatch implementation and the
                // receiver object are derived from it by the two ForeignSourceDispatch helpers on
                // the next lines.
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                // The operation is run by whatever AbstractSourceDispatch the peer resolves to,
                // not by ForeignSourceDispatch itself, which only unwraps.
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // The other handle is resolved inside the try, so a handle that cannot be resolved
                // is reported to the caller through the catch, like any failure of the comparison.
                boolean endPointResult = resolvedDispatch.equals(receiverObject, ForeignSourceDispatch.resolveReceiver(ReferenceHandles.resolve(otherImpl, Object.class)));
                return endPointResult;
            } catch (Throwable t) {
                // Any Throwable, errors included, is serialized with throwableMarshaller and
                // raised through JNI. That lets it surface on the start point, which catches
                // ForeignException around each native call. The false below exists only because
                // the method must return a boolean on this path.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        /**
         * Entry point for getByteArray0. The byte[] from the dispatch is turned into a JNI array
         * by JNIUtil.createHSArray and returned as a reference, with no marshaller, so the start
         * point gets a ready byte[].
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getByteArray0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getByteArray(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            // Methods with an object result bind the scope outside the try. The catch and the
            // final return can then still call setObjectResult and getObjectResult after the
            // try-with-resources alias sc has closed it.
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getByteArray", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                byte[] endPointResult = resolvedDispatch.getByteArray(receiverObject);
                // The result is stored on the scope rather than returned from inside the try, and
                // the single return at the end reads it back.
                scope.setObjectResult(JNIUtil.createHSArray(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // Storing the null pointer means the cast below yields a null JByteArray when the
                // call failed, instead of whatever was set before the exception.
                scope.setObjectResult(WordFactory.nullPointer());
            }
            // The value read here is either the array stored in the try or the null pointer from
            // the catch, so the cast to JByteArray holds on both paths.
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Entry point for getBytes0. Unlike getByteArray, the ByteSequence result is serialized
         * with byteSequenceMarshaller into a byte buffer, and the used part of that buffer is
         * copied into a new JNI byte array. HSToNativeStartPoint.getBytes then reads the bytes
         * back with the same marshaller type.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getBytes0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getBytes(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getBytes", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // 256 bytes are reserved on the native stack before the dispatch is called, so a
                // small result needs no separately allocated buffer. The reservation is made
                // whether or not it ends up used.
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                ByteSequence endPointResult = resolvedDispatch.getBytes(receiverObject);
                // inferSize is the marshaller's estimate for this particular value. It serves only
                // to choose between the stack buffer and an allocated one.
                int marshalledResultSizeEstimate = byteSequenceMarshaller.inferSize(endPointResult);
                // Worked example: an estimate of 100 is not above 256, so the stack buffer is
                // wrapped. An estimate of 1000 creates a CCharPointerBinaryOutput of 1000 bytes.
                // The try-with-resources closes whichever was chosen after the bytes are copied
                // out.
                try (CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256
                        ? CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                        : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    // If write throws, the inner try-with-resources closes the output first, and
                    // then the outer catch reports the error and stores the null pointer.
                    byteSequenceMarshaller.write(marshalledResultOutput, endPointResult);
                    // getPosition is the number of bytes actually written, not the buffer
                    // capacity. For example, 37 written bytes give a 37-byte Java array even when
                    // the 256-byte stack buffer was used.
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    // NewByteArray allocates through jniEnv in the calling VM, so the result
                    // survives after this native frame and its stack buffer are gone.
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    // The copy from the buffer address into the Java array is made while the
                    // output is still open, inside its try block.
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                // Reached for failures in the dispatch, in size estimation, in writing or in the
                // JNI copy alike. They are all reported through the same throwableMarshaller path.
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            // Both paths end here, with either the filled JByteArray or the null pointer set in
            // the catch.
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Entry point for the getCharacters0 form without arguments. The __JJ suffix is the JNI
         * long-name form that lists the argument types, two longs, to tell it apart from the
         * overload with an extra int. The CharSequence result is serialized with
         * charSequenceMarshaller through the same stack-or-allocated buffer choice as getBytes.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getCharacters0__JJ", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getCharacters(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getCharacters", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // The stack reservation does not depend on the result, so it is taken even when a
                // long text later forces an allocated buffer.
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                // The text is fetched before the buffer is chosen, because the estimate comes from
                // the actual sequence.
                CharSequence endPointResult = resolvedDispatch.getCharacters(receiverObject);
                int marshalledResultSizeEstimate = charSequenceMarshaller.inferSize(endPointResult);
                try (CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256
                        ? CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                        : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    // The encoding written here must be what HSToNativeStartPoint.getCharacters
                    // decodes with its own charSequenceMarshaller from the same configuration.
                    charSequenceMarshaller.write(marshalledResultOutput, endPointResult);
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    // A fresh Java array is allocated on each call. Nothing is cached between
                    // calls for the same source.
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // After a failure the stored result is the null pointer, so the JByteArray
                // returned below is null.
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Entry point for getCharacters0(long, long, int). The __JJI suffix adds the int
         * lineNumber to the JNI signature. lineNumber is passed unchanged to
         * AbstractSourceDispatch.getCharacters(Object, int), so its range and numbering base are
         * decided there, and any rejection of it comes back through the catch below.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getCharacters0__JJI", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getCharacters(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId, int lineNumber) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getCharacters", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                // Only this call differs from the entry point without arguments. Buffer choice,
                // copying and error handling are the same.
                CharSequence endPointResult = resolvedDispatch.getCharacters(receiverObject, lineNumber);
                int marshalledResultSizeEstimate = charSequenceMarshaller.inferSize(endPointResult);
                try (CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256
                        ? CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                        : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    // The result uses the same charSequenceMarshaller encoding as the other
                    // overload, so the start point decodes both forms the same way.
                    charSequenceMarshaller.write(marshalledResultOutput, endPointResult);
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Entry point for getColumnNumber0. offset is forwarded unchecked, and the int column
         * returns directly as the JNI result, so no marshalling or scope result is needed.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getColumnNumber0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getColumnNumber(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId, int offset) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getColumnNumber", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // Any range check on offset happens inside the dispatch call. A rejected offset
                // reaches the caller as an exception through the catch.
                int endPointResult = resolvedDispatch.getColumnNumber(receiverObject, offset);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // On failure JNI receives 0 together with the raised exception. A caller has to go
                // by the exception, since 0 cannot be told apart from a real column here.
                return 0;
            }
        }

        /**
         * Entry point for getInputStream0. The stream object stays in this isolate. Only a long
         * handle made by ReferenceHandles.create crosses back, and the start point wraps it in
         * ForeignInputStreamGen.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getInputStream0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long getInputStream(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getInputStream", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // getInputStream is called once per request, so each call hands out a handle for
                // whatever stream this particular call returns.
                InputStream endPointResult = resolvedDispatch.getInputStream(receiverObject);
                // The start point reads 0 as no stream and returns null in that case, so the
                // caller treats this handle value as absent.
                return ReferenceHandles.create(endPointResult);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0L;
            }
        }

        /**
         * Entry point for getLanguage0. The String result becomes a JNI string through
         * JNIUtil.createHSString and travels as a reference with no marshaller. The same applies
         * to getMimeType, getName, getPath and toString.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLanguage0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString getLanguage(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLanguage", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                String endPointResult = resolvedDispatch.getLanguage(receiverObject);
                // Whatever createHSString makes of the dispatch's String, including a null one, is
                // what the start point receives as its return value.
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // A null pointer after a failure gives a null JString at the return below.
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }

        /**
         * Entry point for getLength0. The int length passes through unchanged as the JNI return
         * value.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLength0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getLength(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLength", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // The length is computed by the dispatch on the receiver in this isolate. The
                // calling side never sees the content to compute it itself.
                int endPointResult = resolvedDispatch.getLength(receiverObject);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // The 0 returned on failure is also a valid length for an empty source, so only
                // the raised exception shows the failure.
                return 0;
            }
        }

        /**
         * Entry point for getLineCount0. It has the same shape as getLength, with nothing but the
         * handle as input.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLineCount0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getLineCount(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLineCount", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // Each query costs one JNI crossing. A caller that needs the line count and the
                // length makes two separate crossings.
                int endPointResult = resolvedDispatch.getLineCount(receiverObject);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // 0 after a failure cannot be told apart from a real result, so the exception is
                // what signals the error.
                return 0;
            }
        }

        /**
         * Entry point for getLineLength0. lineNumber is forwarded untouched, so its numbering
         * convention is that of AbstractSourceDispatch, not one chosen here.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLineLength0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getLineLength(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId, int lineNumber) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLineLength", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // A lineNumber outside the source's range is handled by the dispatch. Whatever it
                // throws is reported through the catch below.
                int endPointResult = resolvedDispatch.getLineLength(receiverObject, lineNumber);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * Entry point for getLineNumber0. The offset arrives as an int and the line comes back as
         * an int. Together with getColumnNumber and getLineStartOffset it forms three separate
         * crossings, one per position query.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLineNumber0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getLineNumber(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId, int offset) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLineNumber", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // offset is passed exactly as received. No clamping or validation happens in this
                // entry point.
                int endPointResult = resolvedDispatch.getLineNumber(receiverObject, offset);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * Entry point for getLineStartOffset0. It is the reverse kind of query to getLineNumber: a
         * line goes in, an offset comes out, and both are plain ints.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getLineStartOffset0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int getLineStartOffset(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId, int lineNumber) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getLineStartOffset", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // lineNumber uses the dispatch's own numbering, the same one getLineLength and
                // getCharacters with a line argument receive.
                int endPointResult = resolvedDispatch.getLineStartOffset(receiverObject, lineNumber);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * Entry point for getMimeType0. The String result is converted with createHSString, like
         * getLanguage.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getMimeType0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString getMimeType(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getMimeType", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                String endPointResult = resolvedDispatch.getMimeType(receiverObject);
                // The conversion happens inside the try, so a failure while creating the JNI
                // string is reported like a failure of the dispatch call.
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }

        /**
         * Entry point for getName0. It returns a JNI string produced from the dispatch's result.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getName0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString getName(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getName", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // The name comes from the receiver in this isolate. The start point keeps no copy
                // between calls, so each call crosses again.
                String endPointResult = resolvedDispatch.getName(receiverObject);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }

        /**
         * Entry point for getOptions0. The map is serialized with mapOfStringStringMarshaller
         * using the same stack-or-allocated buffer choice as getBytes. The start point rebuilds
         * its map from those bytes, so it never refers to the map held here.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getOptions0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getOptions(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getOptions", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // 256 stack bytes are reserved up front. A map whose estimated size exceeds that
                // gets an allocated buffer of the estimated size instead.
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                Map<String, String> endPointResult = resolvedDispatch.getOptions(receiverObject);
                // For example, an options map estimated at 300 bytes is above 256, so it is
                // written into a CCharPointerBinaryOutput created with 300 bytes.
                int marshalledResultSizeEstimate = mapOfStringStringMarshaller.inferSize(endPointResult);
                try (CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256
                        ? CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                        : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    // The map's encoding is defined by the marshaller found for the TypeLiteral in
                    // the static block, and the start point decodes it with the marshaller found
                    // for the same type.
                    mapOfStringStringMarshaller.write(marshalledResultOutput, endPointResult);
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    // The array handed back is sized to the bytes written, so the start point's
                    // BinaryInput sees exactly one encoded map.
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Entry point for getOriginalURI0. The URI is serialized with uRIMarshaller rather than
         * sent as a string, so the start point decodes a URI object directly.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getOriginalURI0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getOriginalURI(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getOriginalURI", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                // The estimate decides the buffer per value. A URI estimated above 256 bytes, such
                // as one with a long path, takes the allocated buffer.
                URI endPointResult = resolvedDispatch.getOriginalURI(receiverObject);
                // uRIMarshaller is shared with getURI, so both URI results use one encoding.
                int marshalledResultSizeEstimate = uRIMarshaller.inferSize(endPointResult);
                try (CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256
                        ? CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                        : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    uRIMarshaller.write(marshalledResultOutput, endPointResult);
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Entry point for getPath0. The path is a plain String converted with createHSString, not
         * marshalled, even though getURI and getURL are.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getPath0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString getPath(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getPath", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // The path is read from the receiver in this isolate. The calling side has no file
                // access involved in producing it.
                String endPointResult = resolvedDispatch.getPath(receiverObject);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }

        /**
         * Entry point for getReader0. Like getInputStream, the Reader stays in this isolate and
         * only a ReferenceHandles handle is returned. The start point wraps a nonzero handle in
         * ForeignReaderGen.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getReader0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long getReader(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getReader", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // Each call asks the dispatch for a reader and creates a handle for the result, so
                // two calls produce two handles.
                Reader endPointResult = resolvedDispatch.getReader(receiverObject);
                // A handle of 0 is read by the start point as no reader and becomes null.
                return ReferenceHandles.create(endPointResult);
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0L;
            }
        }

        /**
         * Entry point for getURI0. It uses the same uRIMarshaller and buffer choice as
         * getOriginalURI.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getURI0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getURI(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getURI", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                // The returned URI is marshalled as a value, so the start point gets its own URI
                // object built from bytes.
                URI endPointResult = resolvedDispatch.getURI(receiverObject);
                int marshalledResultSizeEstimate = uRIMarshaller.inferSize(endPointResult);
                try (CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256
                        ? CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                        : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    uRIMarshaller.write(marshalledResultOutput, endPointResult);
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Entry point for getURL0. The URL is serialized with uRLMarshaller through the
         * stack-or-allocated buffer choice.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_getURL0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JByteArray getURL(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::getURL", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                CCharPointer staticMarshallBuffer = StackValue.get(256);
                // The URL comes from the dispatch in this isolate. Only its serialized form
                // crosses the boundary.
                URL endPointResult = resolvedDispatch.getURL(receiverObject);
                int marshalledResultSizeEstimate = uRLMarshaller.inferSize(endPointResult);
                try (CCharPointerBinaryOutput marshalledResultOutput = marshalledResultSizeEstimate > 256
                        ? CCharPointerBinaryOutput.create(marshalledResultSizeEstimate)
                        : BinaryOutput.create(staticMarshallBuffer, 256, false)) {
                    // uRLMarshaller is distinct from uRIMarshaller, and the start point decodes
                    // with the URL marshaller from the same configuration.
                    uRLMarshaller.write(marshalledResultOutput, endPointResult);
                    int marshalledResultPosition = marshalledResultOutput.getPosition();
                    JByteArray marshalledResult = JNIUtil.NewByteArray(jniEnv, marshalledResultPosition);
                    JNIUtil.SetByteArrayRegion(jniEnv, marshalledResult, 0, marshalledResultPosition, marshalledResultOutput.getAddress());
                    scope.setObjectResult(marshalledResult);
                }
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JByteArray) scope.getObjectResult();
        }

        /**
         * Entry point for hasBytes0. The boolean goes back directly as the JNI return value.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_hasBytes0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean hasBytes(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::hasBytes", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // Only the answer crosses here. Fetching the bytes themselves is a separate
                // getBytes or getByteArray crossing.
                boolean endPointResult = resolvedDispatch.hasBytes(receiverObject);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // false is returned along with the raised exception after a failure, so false
                // alone does not mean the source has no bytes.
                return false;
            }
        }

        /**
         * Entry point for hasCharacters0, the character-based counterpart of hasBytes. Its boolean
         * result passes back unchanged.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_hasCharacters0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean hasCharacters(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::hasCharacters", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // The answer is computed on the receiver in this isolate, and nothing is
                // remembered for later calls.
                boolean endPointResult = resolvedDispatch.hasCharacters(receiverObject);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        /**
         * Entry point for hashCode0. The hash is computed on the receiver inside this isolate, as
         * is the comparison in equals, so the calling side computes neither itself.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_hashCode0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int hashCode(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::hashCode", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // The result depends on the dispatch's hashCode for the receiver, not on the
                // handle value, so two handles for the same receiver can yield the same hash.
                int endPointResult = resolvedDispatch.hashCode(receiverObject);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return 0;
            }
        }

        /**
         * Entry point for isCached0. The flag is read from the receiver in this isolate and
         * returned as a JNI boolean.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_isCached0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isCached(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::isCached", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // The flag reflects the receiver at the moment of the call. The start point keeps
                // no copy between calls.
                boolean endPointResult = resolvedDispatch.isCached(receiverObject);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        /**
         * Entry point for isInteractive0. The flag is returned as a JNI boolean.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_isInteractive0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isInteractive(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::isInteractive", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // On this path the result is the dispatch's answer. The false in the catch below
                // comes only with a raised exception.
                boolean endPointResult = resolvedDispatch.isInteractive(receiverObject);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        /**
         * Entry point for isInternal0. The flag is returned as a JNI boolean.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_isInternal0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static boolean isInternal(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::isInternal", jniEnv)) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // The receiver is resolved afresh from the handle on this call, like in every
                // entry point here.
                boolean endPointResult = resolvedDispatch.isInternal(receiverObject);
                return endPointResult;
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                return false;
            }
        }

        /**
         * Entry point for toString0. The text is produced by the dispatch on the receiver here and
         * returned as a JNI string created with createHSString.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_isolate_ForeignSourceDispatchGen_00024HSToNativeStartPoint_toString0", include = PolyglotIsolateGuestFeatureEnabled.class)
        static JString toString(JNIEnv jniEnv, JClass jniClazz, @CEntryPoint.IsolateThreadContext long isolateThread, long objectId) {
            JNIMethodScope scope = ForeignException.openJNIMethodScope("ForeignSourceDispatchGen::toString", jniEnv);
            try (JNIMethodScope sc = scope) {
                Object nativePeer = ReferenceHandles.resolve(objectId, Object.class);
                AbstractSourceDispatch resolvedDispatch = ForeignSourceDispatch.resolveForeignDelegate(nativePeer);
                Object receiverObject = ForeignSourceDispatch.resolveReceiver(nativePeer);
                // The text is built in this isolate from the receiver, so it describes the object
                // here, not the ForeignObject wrapper on the calling side.
                String endPointResult = resolvedDispatch.toString(receiverObject);
                scope.setObjectResult(JNIUtil.createHSString(jniEnv, endPointResult));
            } catch (Throwable t) {
                ForeignException.forThrowable(t, throwableMarshaller).throwUsingJNI(jniEnv);
                // A null pointer stands in for the string after a failure, and the JString cast
                // below turns it into null.
                scope.setObjectResult(WordFactory.nullPointer());
            }
            return (JString) scope.getObjectResult();
        }
    }

    /**
     * Calling-side implementation for a source object held in a native isolate. Each override
     * casts impl to ForeignObject and its peer to NativePeer, then enters that peer's isolate. It
     * calls a private native method bound to the matching HSToNativeEndPoint entry point with the
     * isolate thread id and the object's handle, and leaves in a finally block. A ForeignException
     * from the call is turned back into the original exception, and an IsolateDeathException is
     * handed to IsolateDeathHandlerSupport.
     */
    private static final class HSToNativeStartPoint extends ForeignSourceDispatch {

        /**
         * Decoders for the byte arrays the endpoint marshals. throwableMarshaller rebuilds the
         * exception carried by a ForeignException.
         */
        private static final BinaryMarshaller<ByteSequence> byteSequenceMarshaller;
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<URI> uRIMarshaller;
        private static final BinaryMarshaller<URL> uRLMarshaller;

        static {
            // These are looked up in the same configuration as the endpoint's marshallers, so each
            // side resolves the same type to a marshaller from one source.
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            byteSequenceMarshaller = marshallerConfig.lookupMarshaller(ByteSequence.class);
            charSequenceMarshaller = marshallerConfig.lookupMarshaller(CharSequence.class);
            // The anonymous TypeLiteral subclass keeps the generic Map<String, String>, which must
            // match the type the endpoint looked up.
            mapOfStringStringMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<Map<String, String>>() {
            });
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
            uRIMarshaller = marshallerConfig.lookupMarshaller(URI.class);
            uRLMarshaller = marshallerConfig.lookupMarshaller(URL.class);
        }

        /**
         * The polyglot implementation is handed to ForeignSourceDispatch. This class adds no
         * per-instance state; the marshallers are static.
         */
        HSToNativeStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * Forwards equality to the isolate holding impl. otherImpl may be null and is then sent as
         * handle 0. A non-null otherImpl must be a ForeignObject whose handle is valid in impl's
         * isolate, because only that isolate is entered and the endpoint resolves both handles
         * there.
         */
        @Override
        public boolean equals(Object impl, Object otherImpl) {
            // A ClassCastException here means impl is not a ForeignObject or its peer is not a
            // NativePeer. It is thrown before any isolate is entered and is not caught by this
            // method.
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                // enter sits inside the outer try, so an IsolateDeathException from entering is
                // handled by the catch at the end.
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The thread id from getIsolateThreadId fills the native method's isolateId
                    // parameter, and the endpoint receives it as its isolate-thread context.
                    return equals0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle(), otherImpl != null ? ((ForeignObject) otherImpl).getPeer().getHandle() : 0L);
                } catch (ForeignException foreignException) {
                    // Whatever throwOriginalException produces is thrown here. It is rebuilt with
                    // throwableMarshaller for this isolate, so the caller sees the original
                    // exception rather than the ForeignException wrapper.
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    // leave runs after both success and failure of the native call. It is not
                    // reached if enter itself threw, since enter happens before this inner try.
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // The handler receives impl along with the death exception. The AssertionError
                // after it is thrown only if the handler returns normally, and it lets the method
                // compile without a return value.
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                // Any change to this block must keep the method from falling through, because
                // there is no value to return once the isolate has died.
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The native method already returns a byte[] built by the endpoint with createHSArray, so
         * unlike getBytes there is no unmarshalling step.
         */
        @Override
        public byte[] getByteArray(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The array is returned to the caller as received from the native call.
                    return getByteArray0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    // Same conversion as in equals: the original exception is rebuilt with
                    // throwableMarshaller and thrown.
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Decodes the endpoint's marshalled bytes. BinaryInput wraps the returned array, and
         * byteSequenceMarshaller reads one ByteSequence from it, with nativeIsolate passed to
         * read.
         */
        @Override
        public ByteSequence getBytes(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The array holds exactly one encoded value, because the endpoint sized it to
                    // the bytes it wrote.
                    byte[] endPointResult = getBytes0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    // The input reads from the start of the array, which is where the endpoint's
                    // marshaller began writing.
                    BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                    // Decoding runs inside the try while the thread is still entered. A
                    // ForeignException from it is handled like one from the native call.
                    return (ByteSequence) byteSequenceMarshaller.read(nativeIsolate, marshalledResultInput);
                } catch (ForeignException foreignException) {
                    // The catch also covers the decode above, unlike the process transport, where
                    // only the send is covered.
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The form without arguments calls getCharacters0(long, long), which binds to the __JJ
         * entry point, and decodes with charSequenceMarshaller.
         */
        @Override
        public CharSequence getCharacters(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // Java's overload resolution picks the two-argument native method here. Its
                    // JNI long name makes it reach the matching entry point.
                    byte[] endPointResult = getCharacters0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                    // The sequence is rebuilt from bytes in this VM, so it does not refer to the
                    // text object in the native isolate.
                    return (CharSequence) charSequenceMarshaller.read(nativeIsolate, marshalledResultInput);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The line form passes lineNumber as a third argument, which selects the __JJI overload of
         * getCharacters0. The decode step is identical.
         */
        @Override
        public CharSequence getCharacters(Object impl, int lineNumber) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // lineNumber is passed unchecked. Validation, if any, is left to the dispatch
                    // in the native isolate.
                    byte[] endPointResult = getCharacters0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle(), lineNumber);
                    BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                    return (CharSequence) charSequenceMarshaller.read(nativeIsolate, marshalledResultInput);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * offset crosses as a JNI int without checks, and the column returns as a plain int, so no
         * marshaller is involved.
         */
        @Override
        public int getColumnNumber(Object impl, int offset) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The int is returned as the native method gave it. After a failure the
                    // ForeignException path applies instead.
                    return getColumnNumber0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle(), offset);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Receives a handle, not bytes. A nonzero handle is paired with nativeIsolate through
         * Peer.create and wrapped in ForeignInputStreamGen, so reading the stream goes through
         * that wrapper; 0 yields null.
         */
        @Override
        public InputStream getInputStream(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The long is a handle in the native isolate's ReferenceHandles, created by
                    // the endpoint for this call's stream.
                    long endPointResult = getInputStream0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    // Example: a handle of 0 gives null. A handle such as 42 gives a wrapper whose
                    // peer is this isolate and handle 42.
                    return endPointResult != 0L ? ForeignInputStreamGen.create(Peer.create(nativeIsolate, endPointResult)) : null;
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The native method returns a Java String directly, made by createHSString on the other
         * side, so no decoding is needed.
         */
        @Override
        public String getLanguage(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The string is returned as received, null included if the endpoint produced a
                    // null reference.
                    return getLanguage0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The length returns as a native int with no decoding.
         */
        @Override
        public int getLength(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // Each call crosses into the isolate again. Nothing is cached on this side.
                    return getLength0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The line count returns as a native int with no decoding, like getLength.
         */
        @Override
        public int getLineCount(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The isolate thread id and handle are the only inputs. The count is computed
                    // on the other side.
                    return getLineCount0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * lineNumber goes through as an int. Its numbering base is whatever the dispatch in the
         * native isolate uses.
         */
        @Override
        public int getLineLength(Object impl, int lineNumber) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The third native argument is the caller's lineNumber, unchanged.
                    return getLineLength0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle(), lineNumber);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The offset goes in and the line comes out as ints. Each position query here is a
         * separate native crossing.
         */
        @Override
        public int getLineNumber(Object impl, int offset) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The offset is passed as given, and any rejection of it comes back through
                    // the ForeignException catch below.
                    return getLineNumber0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle(), offset);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Maps a line to its start offset in the native isolate. The int result is returned
         * unchanged.
         */
        @Override
        public int getLineStartOffset(Object impl, int lineNumber) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // lineNumber is passed exactly as given, with no adjustment on this side.
                    return getLineStartOffset0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle(), lineNumber);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The MIME type arrives as a Java String from the native call and is returned without
         * decoding.
         */
        @Override
        public String getMimeType(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // A ForeignException from this call is converted by the catch just below, like
                    // in the other overrides.
                    return getMimeType0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The name arrives as a Java String from the native call and is returned without decoding.
         */
        @Override
        public String getName(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The call runs while the isolate thread is entered, and leave follows in the
                    // finally block.
                    return getName0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The map is decoded from bytes with mapOfStringStringMarshaller, so the caller holds a
         * map built in this VM. Changes to it do not reach the source in the other isolate.
         */
        @Override
        public Map<String, String> getOptions(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The bytes hold exactly one encoded map, sized by the endpoint to the bytes
                    // it wrote.
                    byte[] endPointResult = getOptions0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                    // Decoding is inside the try, so a ForeignException raised while reading is
                    // handled by the same catch.
                    return (Map<String, String>) mapOfStringStringMarshaller.read(nativeIsolate, marshalledResultInput);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The original URI is decoded from marshalled bytes with uRIMarshaller, not parsed from a
         * string.
         */
        @Override
        public URI getOriginalURI(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The returned array is the endpoint's serialized URI, sized to the bytes
                    // written.
                    byte[] endPointResult = getOriginalURI0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                    // read is given nativeIsolate together with the input, as in the other
                    // decoding overrides.
                    return (URI) uRIMarshaller.read(nativeIsolate, marshalledResultInput);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The path is returned as a plain String from the native call, unlike getURI and getURL,
         * which decode marshalled bytes.
         */
        @Override
        public String getPath(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // No decoding step is needed, because the endpoint built the string with
                    // createHSString.
                    return getPath0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Receives a handle, not characters. A nonzero handle becomes a ForeignReaderGen bound to
         * nativeIsolate, and 0 yields null.
         */
        @Override
        public Reader getReader(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The long names the Reader in the native isolate's ReferenceHandles, created
                    // for this call's result.
                    long endPointResult = getReader0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    // Peer.create pairs the handle with the isolate it belongs to, so the wrapper
                    // knows where its reader lives.
                    return endPointResult != 0L ? ForeignReaderGen.create(Peer.create(nativeIsolate, endPointResult)) : null;
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The URI is decoded with uRIMarshaller, the same decoder as getOriginalURI.
         */
        @Override
        public URI getURI(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The returned bytes encode one URI value, sized by the endpoint to what it
                    // wrote.
                    byte[] endPointResult = getURI0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                    // The cast to URI restores the declared type of the decoded value.
                    return (URI) uRIMarshaller.read(nativeIsolate, marshalledResultInput);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The URL is decoded with uRLMarshaller, which is distinct from the URI marshaller.
         */
        @Override
        public URL getURL(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The array holds the serialized URL produced by the endpoint's uRLMarshaller.
                    byte[] endPointResult = getURL0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                    BinaryInput marshalledResultInput = BinaryInput.create(endPointResult);
                    // Decoding runs before the finally block leaves the thread.
                    return (URL) uRLMarshaller.read(nativeIsolate, marshalledResultInput);
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The boolean returns directly from the native call, with no marshalling.
         */
        @Override
        public boolean hasBytes(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // Only the flag crosses here. Fetching the bytes is a separate call.
                    return hasBytes0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The boolean returns directly from the native call, with no marshalling.
         */
        @Override
        public boolean hasCharacters(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The flag is computed on the receiver in the native isolate on each call.
                    return hasCharacters0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The hash is computed in the native isolate from the receiver, so it matches what the
         * endpoint's dispatch produces there.
         */
        @Override
        public int hashCode(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The int returns as the native method produced it.
                    return hashCode0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The flag returns directly from the native call.
         */
        @Override
        public boolean isCached(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // Every call crosses into the isolate, and the result is not remembered here.
                    return isCached0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The flag returns directly from the native call.
         */
        @Override
        public boolean isInteractive(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The isolate thread id and handle are the only inputs sent.
                    return isInteractive0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The flag returns directly from the native call.
         */
        @Override
        public boolean isInternal(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // The value is the dispatch's answer for the receiver on the native side.
                    return isInternal0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The text is produced by the dispatch in the native isolate and arrives as a Java String.
         * It describes the receiver there, not this wrapper.
         */
        @Override
        public String toString(Object impl) {
            NativePeer nativePeer = (NativePeer) ((ForeignObject) impl).getPeer();
            NativeIsolate nativeIsolate = nativePeer.getIsolate();
            try {
                NativeIsolateThread nativeIsolateThread = nativeIsolate.enter();
                try {
                    // No decoding is needed, because the endpoint made the string with
                    // createHSString.
                    return toString0(nativeIsolateThread.getIsolateThreadId(), nativePeer.getHandle());
                } catch (ForeignException foreignException) {
                    throw foreignException.throwOriginalException(nativeIsolate, throwableMarshaller);
                } finally {
                    nativeIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * These native methods bind, by JNI name mangling, to the HSToNativeEndPoint entry points.
         * Each isolateId argument receives the isolate thread id, and objectHandle receives the
         * peer's handle. Renaming one of them, or changing its parameter types, breaks that link
         * unless the CEntryPoint name changes with it.
         */
        private static native boolean equals0(long isolateId, long objectHandle, long otherHandle);

        /**
         * Returns a ready Java byte array, so the calling override only passes it on.
         */
        private static native byte[] getByteArray0(long isolateId, long objectHandle);

        /**
         * Returns marshalled bytes that getBytes decodes with byteSequenceMarshaller.
         */
        private static native byte[] getBytes0(long isolateId, long objectHandle);

        /**
         * Overloaded with the declaration below. That is why both entry-point names carry argument
         * signatures, __JJ and __JJI, which JNI uses to tell them apart.
         */
        private static native byte[] getCharacters0(long isolateId, long objectHandle);

        /**
         * The int lineNumber is the extra parameter that gives this overload its __JJI suffix.
         */
        private static native byte[] getCharacters0(long isolateId, long objectHandle, int lineNumber);

        /**
         * The int result crosses as a plain JNI int.
         */
        private static native int getColumnNumber0(long isolateId, long objectHandle, int offset);

        /**
         * Returns a handle in the native isolate rather than an object, and 0 means no stream.
         */
        private static native long getInputStream0(long isolateId, long objectHandle);

        /**
         * Returns a Java String built on the native side with createHSString.
         */
        private static native String getLanguage0(long isolateId, long objectHandle);

        private static native int getLength0(long isolateId, long objectHandle);

        private static native int getLineCount0(long isolateId, long objectHandle);

        /**
         * Takes the line as an int and returns the length as an int.
         */
        private static native int getLineLength0(long isolateId, long objectHandle, int lineNumber);

        private static native int getLineNumber0(long isolateId, long objectHandle, int offset);

        private static native int getLineStartOffset0(long isolateId, long objectHandle, int lineNumber);

        private static native String getMimeType0(long isolateId, long objectHandle);

        private static native String getName0(long isolateId, long objectHandle);

        /**
         * Returns the options map as marshalled bytes for mapOfStringStringMarshaller.
         */
        private static native byte[] getOptions0(long isolateId, long objectHandle);

        private static native byte[] getOriginalURI0(long isolateId, long objectHandle);

        private static native String getPath0(long isolateId, long objectHandle);

        /**
         * Returns a handle in the native isolate, and 0 means no reader.
         */
        private static native long getReader0(long isolateId, long objectHandle);

        private static native byte[] getURI0(long isolateId, long objectHandle);

        private static native byte[] getURL0(long isolateId, long objectHandle);

        private static native boolean hasBytes0(long isolateId, long objectHandle);

        private static native boolean hasCharacters0(long isolateId, long objectHandle);

        private static native int hashCode0(long isolateId, long objectHandle);

        private static native boolean isCached0(long isolateId, long objectHandle);

        private static native boolean isInteractive0(long isolateId, long objectHandle);

        private static native boolean isInternal0(long isolateId, long objectHandle);

        /**
         * Returns a Java String built with createHSString on the native side.
         */
        private static native String toString0(long isolateId, long objectHandle);
    }

    /**
     * Receiving side of the process transport. dispatch calls one of these static methods with the
     * request after the message id has been consumed. Each reads the object handle as a long, then
     * any int argument, in the order the start point wrote them. It runs the operation through the
     * resolved dispatch and receiver, and writes the reply into an output claimed from the
     * request. Exceptions are not caught here; they leave through dispatch.
     */
    private static final class ProcessToProcessEndPoint {

        /**
         * There is no throwable marshaller in this class, since its methods let exceptions
         * propagate instead of encoding them.
         */
        private static final BinaryMarshaller<ByteSequence> byteSequenceMarshaller;
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller;
        private static final BinaryMarshaller<URI> uRIMarshaller;
        private static final BinaryMarshaller<URL> uRLMarshaller;

        static {
            // The lookups use the same configuration as ProcessToProcessStartPoint, so both
            // processes resolve each type through PolyglotMarshallerConfig.
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            byteSequenceMarshaller = marshallerConfig.lookupMarshaller(ByteSequence.class);
            charSequenceMarshaller = marshallerConfig.lookupMarshaller(CharSequence.class);
            mapOfStringStringMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<Map<String, String>>() {
            });
            uRIMarshaller = marshallerConfig.lookupMarshaller(URI.class);
            uRLMarshaller = marshallerConfig.lookupMarshaller(URL.class);
        }

        /**
         * Request after the id: a long receiver handle, then a long other handle. The reply is one
         * boolean.
         */
        static BinaryOutput equals(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            // The first long read is the receiver handle, because the start point writes it right
            // after the int id.
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            // The second handle is read after the receiver has been resolved. Reads must follow
            // the write order in ProcessToProcessStartPoint.equals.
            Object otherImpl = ForeignSourceDispatch.resolveReceiver(ReferenceHandles.resolve(binaryInput.readLong(), Object.class));
            boolean endPointResult = dispatchObject.equals(receiverObject, otherImpl);
            // In this and every other endpoint method, every read from binaryInput happens before
            // claimBuffer is called on it.
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The start point reads this single boolean with readBoolean.
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        /**
         * Reply: an int length followed by that many raw bytes, or -1 alone. For example, a 3-byte
         * array is sent as 3 followed by the three bytes, 7 bytes in all, while an empty array is
         * sent as 0 with no bytes.
         */
        static BinaryOutput getByteArray(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            // The array is written as raw bytes with no marshaller, and the start point allocates
            // an array of the received length.
            byte[] endPointResult = dispatchObject.getByteArray(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // A length of -1 marks a null array.
            if (endPointResult != null) {
                // The length precedes the data, so the reader knows how many bytes to take from
                // the reply.
                binaryOutput.writeInt(endPointResult.length);
                binaryOutput.write(endPointResult, 0, endPointResult.length);
            } else {
                binaryOutput.writeInt(-1);
            }
            return binaryOutput;
        }

        /**
         * The reply is the ByteSequence in byteSequenceMarshaller's encoding, written straight
         * into the claimed output. Unlike the JNI endpoint, no size estimate is made.
         */
        static BinaryOutput getBytes(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            // The sequence is computed before the output is claimed, so the request buffer is
            // untouched while the dispatch runs.
            ByteSequence endPointResult = dispatchObject.getBytes(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The start point reads this with its own byteSequenceMarshaller from the same
            // configuration.
            byteSequenceMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        /**
         * Handles GET_CHARACTERS$1_ID, the getCharacters form without arguments. The $1 suffix
         * only separates it from the overload, since both share the Java name.
         */
        static BinaryOutput getCharacters$1(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            CharSequence endPointResult = dispatchObject.getCharacters(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The reply is one CharSequence in charSequenceMarshaller's encoding.
            charSequenceMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        /**
         * Handles GET_CHARACTERS$2_ID: the same as getCharacters$1, but an int lineNumber follows
         * the handle in the request.
         */
        static BinaryOutput getCharacters$2(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            // The int is read after the handle's long, matching the start point's write of
            // lineNumber after the handle.
            int lineNumber = binaryInput.readInt();
            // lineNumber reaches the dispatch exactly as the caller passed it.
            CharSequence endPointResult = dispatchObject.getCharacters(receiverObject, lineNumber);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            charSequenceMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        /**
         * Request: handle, then an int offset. The reply is one int.
         */
        static BinaryOutput getColumnNumber(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            // The offset follows the handle, so reading it before the handle would misread both
            // values.
            int offset = binaryInput.readInt();
            int endPointResult = dispatchObject.getColumnNumber(receiverObject, offset);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is a long handle from ReferenceHandles.create for the stream, which stays in
         * this process. The start point wraps a nonzero handle and reads 0 as null.
         */
        static BinaryOutput getInputStream(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            // The stream obtained here is kept reachable only through the handle written below.
            InputStream endPointResult = dispatchObject.getInputStream(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // A long is written even when the dispatch returned null. The start point's 0 check is
            // what maps the absent case.
            binaryOutput.writeLong(ReferenceHandles.create(endPointResult));
            return binaryOutput;
        }

        /**
         * The reply is a string written with writeString, which the start point reads back with
         * readString.
         */
        static BinaryOutput getLanguage(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            String endPointResult = dispatchObject.getLanguage(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The string goes out without a marshaller. writeString and readString must pair on
            // the two sides.
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one int. The request carries only the handle.
         */
        static BinaryOutput getLength(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            int endPointResult = dispatchObject.getLength(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The length is written as a plain int and read back by readInt on the calling side.
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one int line count. The request carries only the handle.
         */
        static BinaryOutput getLineCount(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            int endPointResult = dispatchObject.getLineCount(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // One int is written, matching the single readInt in the start point's getLineCount.
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * Request: handle, then an int lineNumber. The reply is one int.
         */
        static BinaryOutput getLineLength(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            // The line is read after the handle, in the start point's write order.
            int lineNumber = binaryInput.readInt();
            int endPointResult = dispatchObject.getLineLength(receiverObject, lineNumber);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * Request: handle, then an int offset. The reply is one int line.
         */
        static BinaryOutput getLineNumber(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            // The offset is read after the handle, in the start point's write order.
            int offset = binaryInput.readInt();
            int endPointResult = dispatchObject.getLineNumber(receiverObject, offset);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * Request: handle, then an int lineNumber. The reply is one int offset.
         */
        static BinaryOutput getLineStartOffset(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            // The line is read after the handle, in the start point's write order.
            int lineNumber = binaryInput.readInt();
            int endPointResult = dispatchObject.getLineStartOffset(receiverObject, lineNumber);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one string with writeString.
         */
        static BinaryOutput getMimeType(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            String endPointResult = dispatchObject.getMimeType(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The calling side reads it with readString.
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one string with writeString.
         */
        static BinaryOutput getName(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            String endPointResult = dispatchObject.getName(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The start point's getName returns whatever readString yields from this.
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is the options map in mapOfStringStringMarshaller's encoding.
         */
        static BinaryOutput getOptions(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            Map<String, String> endPointResult = dispatchObject.getOptions(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The map is written into the claimed output, and the start point decodes it with the
            // marshaller for the same type literal.
            mapOfStringStringMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one URI in uRIMarshaller's encoding.
         */
        static BinaryOutput getOriginalURI(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            URI endPointResult = dispatchObject.getOriginalURI(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The same uRIMarshaller serves getURI, so both replies share one format.
            uRIMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is the path as a string with writeString, not marshalled.
         */
        static BinaryOutput getPath(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            String endPointResult = dispatchObject.getPath(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The start point reads it with readString.
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is a long handle for the Reader, which stays in this process. A nonzero handle
         * is wrapped by the start point, and 0 becomes null.
         */
        static BinaryOutput getReader(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            Reader endPointResult = dispatchObject.getReader(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The Reader is kept reachable through the handle only. The caller later works through
            // a ForeignReaderGen built on it.
            binaryOutput.writeLong(ReferenceHandles.create(endPointResult));
            return binaryOutput;
        }

        /**
         * The reply is one URI in uRIMarshaller's encoding.
         */
        static BinaryOutput getURI(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            URI endPointResult = dispatchObject.getURI(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // This is decoded by the start point's uRIMarshaller in getURI.
            uRIMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one URL in uRLMarshaller's encoding.
         */
        static BinaryOutput getURL(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            URL endPointResult = dispatchObject.getURL(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // This is decoded by the start point's uRLMarshaller in getURL.
            uRLMarshaller.write(binaryOutput, endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one boolean. The request carries only the handle.
         */
        static BinaryOutput hasBytes(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            boolean endPointResult = dispatchObject.hasBytes(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // This is read by readBoolean in the start point's hasBytes.
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one boolean with hasCharacters's answer for the receiver.
         */
        static BinaryOutput hasCharacters(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            boolean endPointResult = dispatchObject.hasCharacters(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one int hash, computed on the receiver in this process.
         */
        static BinaryOutput hashCode(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            // The hash comes from the dispatch, not from the handle, so it depends on the receiver
            // object alone.
            int endPointResult = dispatchObject.hashCode(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeInt(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one boolean with the receiver's cached flag.
         */
        static BinaryOutput isCached(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            boolean endPointResult = dispatchObject.isCached(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one boolean with the receiver's interactive flag.
         */
        static BinaryOutput isInteractive(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            boolean endPointResult = dispatchObject.isInteractive(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one boolean with the receiver's internal flag.
         */
        static BinaryOutput isInternal(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            boolean endPointResult = dispatchObject.isInternal(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeBoolean(endPointResult);
            return binaryOutput;
        }

        /**
         * The reply is one string, the dispatch's text for the receiver in this process.
         */
        static BinaryOutput toString(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Object processPeer = ReferenceHandles.resolve(binaryInput.readLong(), Object.class);
            AbstractSourceDispatch dispatchObject = ForeignSourceDispatch.resolveForeignDelegate(processPeer);
            Object receiverObject = ForeignSourceDispatch.resolveReceiver(processPeer);
            String endPointResult = dispatchObject.toString(receiverObject);
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            // The start point's toString returns whatever readString yields from this.
            binaryOutput.writeString(endPointResult);
            return binaryOutput;
        }
    }

    /**
     * Calling-side implementation for a source object held in another process. Each override
     * builds a request of the combined service and method id, the peer handle and any int
     * argument. It sends the request with sendAndReceive on the entered thread and decodes the
     * reply in the order the endpoint wrote it. Only the sendAndReceive call is covered by the
     * ForeignException handler.
     */
    private static final class ProcessToProcessStartPoint extends ForeignSourceDispatch {

        // Service id in the upper 16 bits; the method id is or-ed into the lower bits.
        private static final int SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignSourceDispatch.class) << 16;

        /**
         * Decoders for marshalled replies. throwableMarshaller rebuilds the exception carried by a
         * ForeignException from sendAndReceive.
         */
        private static final BinaryMarshaller<ByteSequence> byteSequenceMarshaller;
        private static final BinaryMarshaller<CharSequence> charSequenceMarshaller;
        private static final BinaryMarshaller<Map<String, String>> mapOfStringStringMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<URI> uRIMarshaller;
        private static final BinaryMarshaller<URL> uRLMarshaller;

        static {
            // These come from the same configuration as the endpoint's marshallers, so each type
            // resolves through one source on both sides.
            MarshallerConfig marshallerConfig = PolyglotMarshallerConfig.getInstance();
            byteSequenceMarshaller = marshallerConfig.lookupMarshaller(ByteSequence.class);
            charSequenceMarshaller = marshallerConfig.lookupMarshaller(CharSequence.class);
            mapOfStringStringMarshaller = marshallerConfig.lookupMarshaller(new TypeLiteral<Map<String, String>>() {
            });
            throwableMarshaller = marshallerConfig.lookupMarshaller(Throwable.class);
            uRIMarshaller = marshallerConfig.lookupMarshaller(URI.class);
            uRLMarshaller = marshallerConfig.lookupMarshaller(URL.class);
        }

        /**
         * The polyglot implementation is handed to ForeignSourceDispatch, and no per-instance
         * state is added here.
         */
        ProcessToProcessStartPoint(AbstractPolyglotImpl polyglot) {
            super(polyglot);
        }

        /**
         * The request is 20 bytes: a 4-byte id, the 8-byte receiver handle and the 8-byte other
         * handle. The reply is read as one boolean.
         */
        @Override
        public boolean equals(Object impl, Object otherImpl) {
            // A ClassCastException here means impl is not a ForeignObject or its peer is not a
            // ProcessPeer. It happens before the isolate is entered and is not caught.
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                // enter is inside the outer try, so an IsolateDeathException from entering reaches
                // the catch at the end.
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // 4 + 8 + 8 = 20, the size of what is written below, so the output is created
                    // at the size the request needs.
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // Example: if the service id looked up for ForeignSourceDispatch were 3,
                    // SERVICE_SCOPE would be 3 << 16 = 196608, and this id would be 196608 | 0 =
                    // 196608. dispatch keeps the low 16 bits, 0, and routes the request to
                    // ProcessToProcessEndPoint.equals.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | EQUALS_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    // A null otherImpl is sent as handle 0. Otherwise it must be a ForeignObject,
                    // and its peer's handle is resolved by the endpoint in the isolate the request
                    // goes to.
                    marshalledParametersOutput.writeLong(otherImpl != null ? ((ForeignObject) otherImpl).getPeer().getHandle() : 0L);
                    BinaryInput marshalledResult;
                    try {
                        // The ForeignException handler wraps only this call, so an error while
                        // reading the reply below is not converted here.
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        // The original exception is rebuilt with throwableMarshaller for
                        // processIsolate and thrown in place of the wrapper.
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The reply is read as one boolean, matching the endpoint's single
                    // writeBoolean.
                    return marshalledResult.readBoolean();
                } finally {
                    // leave runs whether the send, the decode or the exception conversion ended
                    // the block. It is not reached if enter threw.
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // A dead process isolate is reported as cancellation for impl. The AssertionError
                // below is thrown only if the handler returns.
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                // This lets the method compile without a return value after the death handler.
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Reverses the endpoint's length-prefixed encoding: the int length is read first, then
         * that many bytes into a new array.
         */
        @Override
        public byte[] getByteArray(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // 4 + 8 = 12 bytes for the id and the handle, the request size for each
                    // operation without an int argument.
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // GET_BYTE_ARRAY_ID is 1, so the low 16 bits of this int are 1 whatever the
                    // service id is.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_BYTE_ARRAY_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The first int of the reply is the length, or -1 as the endpoint's null
                    // marker.
                    int startPointResultLength = marshalledResult.readInt();
                    byte[] startPointResult;
                    // Example: a length of 0 gives an empty array, not null. Only -1 yields null.
                    if (startPointResultLength != -1) {
                        startPointResult = new byte[startPointResultLength];
                        // read fills the new array from the reply. A negative length other than -1
                        // would fail at the allocation above with NegativeArraySizeException.
                        marshalledResult.read(startPointResult, 0, startPointResultLength);
                    } else {
                        startPointResult = null;
                    }
                    // The array belongs to the caller. It was created here, not shared with the
                    // other process.
                    return startPointResult;
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * The reply is decoded by byteSequenceMarshaller straight from the received input, with
         * processIsolate passed to read.
         */
        @Override
        public ByteSequence getBytes(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_BYTES_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // Decoding runs outside the ForeignException handler but still inside the
                    // finally block that leaves the thread.
                    return (ByteSequence) byteSequenceMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * Sends GET_CHARACTERS$1_ID, which dispatch routes to getCharacters$1, the form without
         * arguments.
         */
        @Override
        public CharSequence getCharacters(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // The $1 id is what separates this request from the line form, since both
                    // reach the same Java method name.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_CHARACTERS$1_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The reply is one CharSequence decoded by charSequenceMarshaller.
                    return (CharSequence) charSequenceMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 16-byte request: id, handle, then lineNumber as an int. The endpoint reads them in
         * that order.
         */
        @Override
        public CharSequence getCharacters(Object impl, int lineNumber) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // 4 + 8 + 4 = 16 bytes for the id, the handle and the line.
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES + Integer.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_CHARACTERS$2_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    // The line is written after the handle, because getCharacters$2 reads the long
                    // first and the int second.
                    marshalledParametersOutput.writeInt(lineNumber);
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The reply is decoded the same way as for the form without arguments.
                    return (CharSequence) charSequenceMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 16-byte request ending in offset. The reply is one int.
         */
        @Override
        public int getColumnNumber(Object impl, int offset) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // 4 + 8 + 4 = 16 bytes, since the int offset follows the id and the handle.
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES + Integer.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_COLUMN_NUMBER_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    // offset is written unchecked, and the endpoint passes it to the dispatch as
                    // is.
                    marshalledParametersOutput.writeInt(offset);
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The column is the single int in the reply.
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A nonzero handle from the reply becomes a ForeignInputStreamGen bound to processIsolate,
         * and 0 yields null.
         */
        @Override
        public InputStream getInputStream(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_INPUT_STREAM_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The long is a handle in the other process's ReferenceHandles, created there
                    // for this call's stream.
                    long startPointResultForeignObjectHandle = marshalledResult.readLong();
                    // Peer.create pairs the handle with processIsolate, so the wrapper's later
                    // calls go to the process that owns the stream.
                    return startPointResultForeignObjectHandle != 0L ? ForeignInputStreamGen.create(Peer.create(processIsolate, startPointResultForeignObjectHandle)) : null;
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one string read with readString.
         */
        @Override
        public String getLanguage(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_LANGUAGE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // readString must pair with the endpoint's writeString.
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one int length.
         */
        @Override
        public int getLength(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_LENGTH_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The length is the single int in the reply.
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one int line count.
         */
        @Override
        public int getLineCount(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_LINE_COUNT_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The count is the single int in the reply.
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 16-byte request ending in lineNumber. The reply is one int length.
         */
        @Override
        public int getLineLength(Object impl, int lineNumber) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES + Integer.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_LINE_LENGTH_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    // The line is written after the handle, in the order the endpoint's
                    // getLineLength reads.
                    marshalledParametersOutput.writeInt(lineNumber);
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 16-byte request ending in offset. The reply is one int line.
         */
        @Override
        public int getLineNumber(Object impl, int offset) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES + Integer.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_LINE_NUMBER_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    // The offset is written after the handle, in the order the endpoint's
                    // getLineNumber reads.
                    marshalledParametersOutput.writeInt(offset);
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 16-byte request ending in lineNumber. The reply is one int offset.
         */
        @Override
        public int getLineStartOffset(Object impl, int lineNumber) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES + Integer.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_LINE_START_OFFSET_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    // The line is written after the handle, in the order the endpoint's
                    // getLineStartOffset reads.
                    marshalledParametersOutput.writeInt(lineNumber);
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one string.
         */
        @Override
        public String getMimeType(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_MIME_TYPE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The MIME type is the single string in the reply.
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one string.
         */
        @Override
        public String getName(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_NAME_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The name is the single string in the reply.
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is the options map in marshalled form.
         */
        @Override
        public Map<String, String> getOptions(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_OPTIONS_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The map is built in this process from the reply bytes, so changes to it do
                    // not reach the other process.
                    return (Map<String, String>) mapOfStringStringMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one marshalled URI.
         */
        @Override
        public URI getOriginalURI(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    // GET_ORIGINAL_U_R_I_ID is 16, distinct from GET_U_R_I_ID, which is 19, so the
                    // endpoint can tell the two URI queries apart.
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_ORIGINAL_U_R_I_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The URI is decoded by uRIMarshaller with processIsolate passed to read.
                    return (URI) uRIMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is the path as a plain string.
         */
        @Override
        public String getPath(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_PATH_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The path is read with readString, not with a marshaller.
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A nonzero handle from the reply becomes a ForeignReaderGen bound to processIsolate, and
         * 0 yields null.
         */
        @Override
        public Reader getReader(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_READER_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The long names the Reader in the other process's ReferenceHandles.
                    long startPointResultForeignObjectHandle = marshalledResult.readLong();
                    // Example: a handle of 7 gives a reader wrapper for handle 7 in
                    // processIsolate, while 0 gives null.
                    return startPointResultForeignObjectHandle != 0L ? ForeignReaderGen.create(Peer.create(processIsolate, startPointResultForeignObjectHandle)) : null;
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one marshalled URI.
         */
        @Override
        public URI getURI(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_U_R_I_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The URI is decoded by the same uRIMarshaller as getOriginalURI.
                    return (URI) uRIMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one marshalled URL.
         */
        @Override
        public URL getURL(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | GET_U_R_L_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The URL is decoded by uRLMarshaller, not by the URI marshaller.
                    return (URL) uRLMarshaller.read(processIsolate, marshalledResult);
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one boolean.
         */
        @Override
        public boolean hasBytes(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | HAS_BYTES_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The flag is the single boolean in the reply.
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one boolean.
         */
        @Override
        public boolean hasCharacters(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | HAS_CHARACTERS_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The flag is the single boolean in the reply.
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is the int hash computed in the other process.
         */
        @Override
        public int hashCode(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | HASH_CODE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The hash is the single int in the reply.
                    return marshalledResult.readInt();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one boolean.
         */
        @Override
        public boolean isCached(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | IS_CACHED_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The flag is the single boolean in the reply.
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one boolean.
         */
        @Override
        public boolean isInteractive(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | IS_INTERACTIVE_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The flag is the single boolean in the reply.
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is one boolean.
         */
        @Override
        public boolean isInternal(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | IS_INTERNAL_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The flag is the single boolean in the reply.
                    return marshalledResult.readBoolean();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        /**
         * A 12-byte request. The reply is the receiver's text from the other process.
         */
        @Override
        public String toString(Object impl) {
            ProcessPeer processPeer = (ProcessPeer) ((ForeignObject) impl).getPeer();
            ProcessIsolate processIsolate = processPeer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    ByteArrayBinaryOutput marshalledParametersOutput = ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | TO_STRING_ID);
                    marshalledParametersOutput.writeLong(processPeer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, throwableMarshaller);
                    }
                    // The text is the single string in the reply.
                    return marshalledResult.readString();
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledPolyglotException.handleIsolateDeath(impl, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }
    }

    /**
     * Receiving-side router for process messages meant for this service. It picks the endpoint
     * method by method id and returns the reply that method built. Exceptions from the endpoint
     * propagate unchanged. The service part in the upper bits is not checked here, so the caller
     * has to deliver only this service's messages. binaryInput must already be positioned at the
     * object handle.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        BinaryOutput output;
        // The lower 16 bits of the message id select the method.
        switch (messageId & 0x0000FFFF) {
            // Each case label is the same constant the start point ORs into its request, so ids
            // and cases must change together.
            case EQUALS_ID:
                output = ProcessToProcessEndPoint.equals(processIsolate, binaryInput);
                break;
            case GET_BYTE_ARRAY_ID:
                output = ProcessToProcessEndPoint.getByteArray(processIsolate, binaryInput);
                break;
            case GET_BYTES_ID:
                output = ProcessToProcessEndPoint.getBytes(processIsolate, binaryInput);
                break;
            // The $1 and $2 ids map to the two endpoint methods that split the getCharacters
            // overloads.
            case GET_CHARACTERS$1_ID:
                output = ProcessToProcessEndPoint.getCharacters$1(processIsolate, binaryInput);
                break;
            // Only this id reads an int lineNumber after the handle for getCharacters.
            case GET_CHARACTERS$2_ID:
                output = ProcessToProcessEndPoint.getCharacters$2(processIsolate, binaryInput);
                break;
            case GET_COLUMN_NUMBER_ID:
                output = ProcessToProcessEndPoint.getColumnNumber(processIsolate, binaryInput);
                break;
            case GET_INPUT_STREAM_ID:
                output = ProcessToProcessEndPoint.getInputStream(processIsolate, binaryInput);
                break;
            case GET_LANGUAGE_ID:
                output = ProcessToProcessEndPoint.getLanguage(processIsolate, binaryInput);
                break;
            case GET_LENGTH_ID:
                output = ProcessToProcessEndPoint.getLength(processIsolate, binaryInput);
                break;
            case GET_LINE_COUNT_ID:
                output = ProcessToProcessEndPoint.getLineCount(processIsolate, binaryInput);
                break;
            case GET_LINE_LENGTH_ID:
                output = ProcessToProcessEndPoint.getLineLength(processIsolate, binaryInput);
                break;
            case GET_LINE_NUMBER_ID:
                output = ProcessToProcessEndPoint.getLineNumber(processIsolate, binaryInput);
                break;
            case GET_LINE_START_OFFSET_ID:
                output = ProcessToProcessEndPoint.getLineStartOffset(processIsolate, binaryInput);
                break;
            case GET_MIME_TYPE_ID:
                output = ProcessToProcessEndPoint.getMimeType(processIsolate, binaryInput);
                break;
            case GET_NAME_ID:
                output = ProcessToProcessEndPoint.getName(processIsolate, binaryInput);
                break;
            case GET_OPTIONS_ID:
                output = ProcessToProcessEndPoint.getOptions(processIsolate, binaryInput);
                break;
            case GET_ORIGINAL_U_R_I_ID:
                output = ProcessToProcessEndPoint.getOriginalURI(processIsolate, binaryInput);
                break;
            case GET_PATH_ID:
                output = ProcessToProcessEndPoint.getPath(processIsolate, binaryInput);
                break;
            case GET_READER_ID:
                output = ProcessToProcessEndPoint.getReader(processIsolate, binaryInput);
                break;
            case GET_U_R_I_ID:
                output = ProcessToProcessEndPoint.getURI(processIsolate, binaryInput);
                break;
            case GET_U_R_L_ID:
                output = ProcessToProcessEndPoint.getURL(processIsolate, binaryInput);
                break;
            case HAS_BYTES_ID:
                output = ProcessToProcessEndPoint.hasBytes(processIsolate, binaryInput);
                break;
            case HAS_CHARACTERS_ID:
                output = ProcessToProcessEndPoint.hasCharacters(processIsolate, binaryInput);
                break;
            case HASH_CODE_ID:
                output = ProcessToProcessEndPoint.hashCode(processIsolate, binaryInput);
                break;
            case IS_CACHED_ID:
                output = ProcessToProcessEndPoint.isCached(processIsolate, binaryInput);
                break;
            case IS_INTERACTIVE_ID:
                output = ProcessToProcessEndPoint.isInteractive(processIsolate, binaryInput);
                break;
            case IS_INTERNAL_ID:
                output = ProcessToProcessEndPoint.isInternal(processIsolate, binaryInput);
                break;
            case TO_STRING_ID:
                output = ProcessToProcessEndPoint.toString(processIsolate, binaryInput);
                break;
            default:
                // A low part with no case, such as 28, ends here. The message text shows the full
                // messageId, service bits included.
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
        // The output is the one the endpoint claimed from binaryInput and filled with its reply.
        return output;
    }
}
