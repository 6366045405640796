/*
 * Stand-in for the native 3D engine "nb3d" behind melvotra.io.nativexfer and the native methods
 * of NativeImage and RenderBuffer. It is not a renderer: it keeps what the Java side sends
 * (classes, objects, their mirrored data, image files or bytes, pixel buffers) so the Java code
 * runs. A mesh simplifier's result is its source geometry unchanged; rendering clears the
 * viewport to opaque black. Commands and answers are big-endian, as written by
 * ABufferedNativeStream.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { CMD_CLASS = 1, CMD_CREATE = 2, CMD_DATA = 3, CMD_CALL = 4 };
enum { ARG_NULL, ARG_BOOL, ARG_INT, ARG_LONG, ARG_FLOAT, ARG_DOUBLE, ARG_STRING, ARG_OBJECT, ARG_OTHER };

typedef struct {
	int used;
	int classKey;
	unsigned char *data;
	size_t dataLen;
	char *filename;
	unsigned char *image;
	size_t imageLen;
	unsigned char *pixels;
	int width, height;
} Obj;

static char *classes[256];
static Obj *objs = NULL;
static int numObjs = 0;

static unsigned char *reply = NULL;
static size_t replyLen = 0, replyCap = 0;

static Obj *getObj(int key) {
	if (key <= 0) return NULL;
	if (key >= numObjs) {
		int n = key * 2 + 16;
		objs = realloc(objs, n * sizeof(Obj));
		memset(objs + numObjs, 0, (n - numObjs) * sizeof(Obj));
		numObjs = n;
	}
	return &objs[key];
}

static const char *className(int classKey) {
	return classKey > 0 && classKey < 256 && classes[classKey] ? classes[classKey] : "";
}

/* ---- big-endian reading and answering ---- */

typedef struct {
	const unsigned char *p, *end;
} Reader;

static int has(Reader *r, size_t n) { return (size_t) (r->end - r->p) >= n; }

static uint32_t rd32(Reader *r) {
	if (!has(r, 4)) { r->p = r->end; return 0; }
	uint32_t v = ((uint32_t) r->p[0] << 24) | ((uint32_t) r->p[1] << 16) | ((uint32_t) r->p[2] << 8) | r->p[3];
	r->p += 4;
	return v;
}

static uint64_t rd64(Reader *r) {
	uint64_t hi = rd32(r);
	return (hi << 32) | rd32(r);
}

static int rd8(Reader *r) {
	if (!has(r, 1)) return 0;
	return *r->p++;
}

static char *rdstr(Reader *r) {
	uint32_t len = rd32(r);
	if (!has(r, len)) { r->p = r->end; len = 0; }
	char *s = malloc(len + 1);
	memcpy(s, r->p, len);
	s[len] = 0;
	r->p += len;
	return s;
}

static void put(const void *bytes, size_t n) {
	if (replyLen + n > replyCap) {
		replyCap = (replyLen + n) * 2 + 64;
		reply = realloc(reply, replyCap);
	}
	memcpy(reply + replyLen, bytes, n);
	replyLen += n;
}

static void put32(uint32_t v) {
	unsigned char b[4] = {v >> 24, v >> 16, v >> 8, v};
	put(b, 4);
}

static void put64(uint64_t v) {
	put32((uint32_t) (v >> 32));
	put32((uint32_t) v);
}

static void putstr(const char *s) {
	put32((uint32_t) strlen(s));
	put(s, strlen(s));
}

/* ---- calls ---- */

typedef struct {
	int type;
	int64_t i;
	char *s;
} Arg;

static void clearPixels(Obj *o, int x, int y, int w, int h) {
	if (!o->pixels) return;
	for (int row = y; row < y + h && row < o->height; row++) {
		for (int col = x; col < x + w && col < o->width; col++) {
			if (row < 0 || col < 0) continue;
			unsigned char *p = o->pixels + ((size_t) row * o->width + col) * 4;
			p[0] = p[1] = p[2] = 0;
			p[3] = 255;
		}
	}
}

static void call(const char *cls, Obj *o, const char *method, Arg *args, int nargs) {
	if (strcmp(cls, "MeshSimplifier") == 0) {
		if (strcmp(method, "getSourceNumTriangles") == 0) {
			/* the header's third int is the triangle count */
			uint32_t tris = 0;
			if (o && o->dataLen >= 12) {
				Reader r = {o->data + 8, o->data + 12};
				tris = rd32(&r);
			}
			put64(tris);
		} else if (strcmp(method, "getSimplifyResult") == 0) {
			put64(o ? (uint64_t) (uintptr_t) o->data : 0);
			put64(o ? o->dataLen : 0);
		}
	} else if (strcmp(cls, "NativeImage") == 0 && strcmp(method, "getImageTypes") == 0) {
		static const char *types[][3] = {{"PNG image", "png", NULL}, {"JPEG image", "jpg", "jpeg"}, {"Bitmap image", "bmp", NULL}};
		put32(3);
		for (int k = 0; k < 3; k++) {
			putstr(types[k][0]);
			put32(3); /* read and write */
			put32(types[k][2] ? 2 : 1);
			putstr(types[k][1]);
			if (types[k][2]) putstr(types[k][2]);
		}
	} else if (strcmp(method, "setSize") == 0 && o && nargs == 2) {
		o->width = (int) args[0].i;
		o->height = (int) args[1].i;
		free(o->pixels);
		o->pixels = calloc((size_t) o->width * o->height, 4);
	} else if (strcmp(cls, "RenderBuffer") == 0 && strcmp(method, "0") == 0 && o) {
		int x = 0, y = 0, w = o->width, h = o->height;
		if (nargs == 1 && args[0].type == ARG_OTHER && args[0].s) {
			sscanf(args[0].s, "%d,%d,%d,%d", &x, &y, &w, &h);
		}
		clearPixels(o, x, y, w, h);
	}
}

static void process(Reader *r) {
	while (has(r, 4)) {
		int cmd = (int) rd32(r);
		if (cmd == CMD_CLASS) {
			int key = (int) rd32(r);
			char *name = rdstr(r);
			if (key > 0 && key < 256) {
				free(classes[key]);
				classes[key] = name;
			} else {
				free(name);
			}
		} else if (cmd == CMD_CREATE) {
			int classKey = (int) rd32(r);
			Obj *o = getObj((int) rd32(r));
			if (o) {
				o->used = 1;
				o->classKey = classKey;
			}
		} else if (cmd == CMD_DATA) {
			Obj *o = getObj((int) rd32(r));
			uint32_t len = rd32(r);
			if (!has(r, len)) return;
			if (o) {
				free(o->data);
				o->data = malloc(len ? len : 1);
				memcpy(o->data, r->p, len);
				o->dataLen = len;
			}
			r->p += len;
		} else if (cmd == CMD_CALL) {
			int classKey = (int) rd32(r);
			Obj *o = getObj((int) rd32(r));
			char *method = rdstr(r);
			int wantsReply = rd8(r);
			int nargs = (int) rd32(r);
			Arg *args = calloc(nargs > 0 ? nargs : 1, sizeof(Arg));
			for (int k = 0; k < nargs; k++) {
				args[k].type = rd8(r);
				switch (args[k].type) {
					case ARG_BOOL: args[k].i = rd8(r); break;
					case ARG_INT: case ARG_FLOAT: case ARG_OBJECT: args[k].i = (int32_t) rd32(r); break;
					case ARG_LONG: case ARG_DOUBLE: args[k].i = (int64_t) rd64(r); break;
					case ARG_STRING: case ARG_OTHER: args[k].s = rdstr(r); break;
					default: break;
				}
			}
			if (wantsReply) replyLen = 0;
			call(className(classKey), o, method, args, nargs);
			for (int k = 0; k < nargs; k++) free(args[k].s);
			free(args);
			free(method);
		} else {
			return; /* unknown command: the rest cannot be read */
		}
	}
}

JNIEXPORT jobject JNICALL Java_melvotra_io_nativexfer_NativeManager_process(JNIEnv *env, jclass cls, jobject buffer, jint length) {
	(void) cls;
	const unsigned char *bytes = (*env)->GetDirectBufferAddress(env, buffer);
	if (!bytes) return NULL;
	replyLen = 0;
	Reader r = {bytes, bytes + length};
	process(&r);
	if (replyLen == 0) return NULL;
	return (*env)->NewDirectByteBuffer(env, reply, (jlong) replyLen);
}

JNIEXPORT void JNICALL Java_melvotra_scene3d_nativebuffered_NativeImage_associateFilename(JNIEnv *env, jobject self, jint key, jstring filename, jboolean encrypted) {
	(void) self;
	(void) encrypted;
	Obj *o = getObj(key);
	if (!o || !filename) return;
	const char *name = (*env)->GetStringUTFChars(env, filename, NULL);
	free(o->filename);
	o->filename = strdup(name);
	(*env)->ReleaseStringUTFChars(env, filename, name);
}

JNIEXPORT void JNICALL Java_melvotra_scene3d_nativebuffered_NativeImage_associateBuffer(JNIEnv *env, jobject self, jint key, jobject buffer, jboolean encrypted, jboolean swapped) {
	(void) self;
	(void) encrypted;
	(void) swapped;
	Obj *o = getObj(key);
	if (!o || !buffer) return;
	const unsigned char *bytes = (*env)->GetDirectBufferAddress(env, buffer);
	jlong len = (*env)->GetDirectBufferCapacity(env, buffer);
	if (!bytes || len < 0) return;
	free(o->image);
	o->image = malloc(len ? len : 1);
	memcpy(o->image, bytes, len);
	o->imageLen = (size_t) len;
}

JNIEXPORT jobject JNICALL Java_melvotra_scene3d_nativebuffered_RenderBuffer_getBuffer(JNIEnv *env, jobject self, jint key) {
	(void) self;
	Obj *o = getObj(key);
	if (!o || !o->pixels) return NULL;
	return (*env)->NewDirectByteBuffer(env, o->pixels, (jlong) o->width * o->height * 4);
}

JNIEXPORT void JNICALL Java_melvotra_scene3d_nativebuffered_RenderBuffer_setBuffer(JNIEnv *env, jobject self, jint key, jobject buffer, jint pitch) {
	(void) self;
	Obj *o = getObj(key);
	if (!o || !o->pixels || !buffer) return;
	const unsigned char *bytes = (*env)->GetDirectBufferAddress(env, buffer);
	jlong len = (*env)->GetDirectBufferCapacity(env, buffer);
	if (!bytes) return;
	size_t rowBytes = (size_t) o->width * 4;
	for (int row = 0; row < o->height; row++) {
		size_t from = (size_t) row * pitch;
		if ((jlong) (from + rowBytes) > len) break;
		memcpy(o->pixels + row * rowBytes, bytes + from, rowBytes);
	}
}
