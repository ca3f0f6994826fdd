/*
 * A stand-in for the app's native chat socket library (libTCPSocket.so), the native side of
 * com.solrano.lxmessage.msgctr.JniSocket. Own code, written from the Java callers
 * (JniSocket, SocketConnectManager).
 *
 * Frame on the wire (both directions), all integers unsigned 32 bit big-endian:
 *   [length of payload][main command][sub command][payload: length bytes]
 * A payload may be empty (length 0); a length above 16 MiB is a broken stream.
 *
 * Each JniSocket object has its own link (at most 256 objects at a time).
 * Init()                     -> remembers the JavaVM and this JniSocket (a weak ref: a collected
 *                               object's place is reused); true when EventCallBack is found.
 * Connect(host, port)        -> closes this object's earlier link, resolves host (getaddrinfo: names and
 *                               literal addresses), connects (10 s limit) and starts a reader thread.
 *                               true when connected.
 * Close()                    -> ends this object's link quietly (no callback). true if there was one.
 * SendData(main, sub, bytes) -> writes one frame on it. true when all of it was written.
 *
 * Callbacks into Java, JniSocket.EventCallBack(nErr, mainCMD, subCMD, buffer), on the object that
 * connected (the link keeps a global ref to it and its class), from the reader
 * thread (attached to the VM as a daemon), in the order things happen on the link:
 *   nErr  1  connected (main 0, sub 0, buffer null)
 *   nErr  3  one frame received (its main, sub and payload)
 *   nErr -1  the connect failed (called on the caller's thread, before Connect returns false)
 *   nErr -2  the server closed the link
 *   nErr -3  a read error on the link
 *   nErr -4  a broken frame (length too large); the link is closed
 * A link ended by Close() or by a later Connect() reports nothing.
 */
#include <jni.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define MAX_PAYLOAD (16u * 1024u * 1024u)
#define MAX_SOCKETS 256
#define CB_NAME "EventCallBack"
#define CB_SIG "(III[B)V"

typedef struct {
  int fd;
  int slot;       /* index in slots[] of the JniSocket that owns it */
  int closed;     /* set under lock by Close/Connect: the end of this link is not reported */
  jobject obj;    /* global ref to that JniSocket */
  jclass cls;     /* global ref to its class (keeps cb valid) */
  jmethodID cb;   /* its EventCallBack */
} link_t;

static JavaVM *jvm;
static struct { jweak owner; link_t *link; } slots[MAX_SOCKETS];   /* link: NULL when none */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* the slot of thiz (made when create and there is room), or -1; caller holds the lock */
static int slot_of(JNIEnv *env, jobject thiz, int create) {
  int spare = -1;
  for (int i = 0; i < MAX_SOCKETS; i++) {
    if (slots[i].owner != NULL && (*env)->IsSameObject(env, slots[i].owner, thiz)) return i;
    if (spare < 0 && slots[i].link == NULL
        && (slots[i].owner == NULL || (*env)->IsSameObject(env, slots[i].owner, NULL))) spare = i;
  }
  if (!create || spare < 0) return -1;
  if (slots[spare].owner != NULL) (*env)->DeleteWeakGlobalRef(env, slots[spare].owner);
  slots[spare].owner = (*env)->NewWeakGlobalRef(env, thiz);
  return spare;
}

static jmethodID callback_of(JNIEnv *env, jobject obj) {
  jclass cls = (*env)->GetObjectClass(env, obj);
  jmethodID cb = (*env)->GetMethodID(env, cls, CB_NAME, CB_SIG);
  if (cb == NULL) (*env)->ExceptionClear(env);
  (*env)->DeleteLocalRef(env, cls);
  return cb;
}

static void callback(JNIEnv *env, jobject obj, jmethodID cb, int err, int mainCmd, int subCmd, const unsigned char *data, uint32_t len) {
  jbyteArray arr = NULL;
  if (data != NULL) {
    arr = (*env)->NewByteArray(env, (jsize)len);
    if (arr == NULL) { (*env)->ExceptionClear(env); return; }
    (*env)->SetByteArrayRegion(env, arr, 0, (jsize)len, (const jbyte *)data);
  }
  (*env)->CallVoidMethod(env, obj, cb, (jint)err, (jint)mainCmd, (jint)subCmd, arr);
  if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
  if (arr != NULL) (*env)->DeleteLocalRef(env, arr);
}

/* 1: all n bytes read, 0: end of stream, -1: error */
static int read_full(int fd, unsigned char *p, size_t n) {
  while (n > 0) {
    ssize_t r = recv(fd, p, n, 0);
    if (r == 0) return 0;
    if (r < 0) return -1;
    p += r; n -= (size_t)r;
  }
  return 1;
}

static int write_full(int fd, const unsigned char *p, size_t n) {
  while (n > 0) {
    ssize_t w = send(fd, p, n, MSG_NOSIGNAL);
    if (w <= 0) return 0;
    p += w; n -= (size_t)w;
  }
  return 1;
}

static uint32_t get_be32(const unsigned char *p) {
  return ((uint32_t)p[0] << 24) | ((uint32_t)p[1] << 16) | ((uint32_t)p[2] << 8) | p[3];
}

static void put_be32(unsigned char *p, uint32_t v) {
  p[0] = (unsigned char)(v >> 24); p[1] = (unsigned char)(v >> 16); p[2] = (unsigned char)(v >> 8); p[3] = (unsigned char)v;
}

static void *reader(void *arg) {
  link_t *l = (link_t *)arg;
  JNIEnv *env = NULL;
  int err = 0;
  if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL) != JNI_OK) return NULL;
  callback(env, l->obj, l->cb, 1, 0, 0, NULL, 0);
  for (;;) {
    unsigned char head[12];
    int r = read_full(l->fd, head, sizeof head);
    if (r <= 0) { err = r == 0 ? -2 : -3; break; }
    uint32_t len = get_be32(head);
    if (len > MAX_PAYLOAD) { err = -4; break; }
    unsigned char *payload = malloc(len ? len : 1);
    if (payload == NULL) { err = -3; break; }
    r = read_full(l->fd, payload, len);
    if (r <= 0) { free(payload); err = r == 0 ? -2 : -3; break; }
    callback(env, l->obj, l->cb, 3, (int)get_be32(head + 4), (int)get_be32(head + 8), payload, len);
    free(payload);
  }
  pthread_mutex_lock(&lock);
  int quiet = l->closed;
  if (slots[l->slot].link == l) slots[l->slot].link = NULL;
  pthread_mutex_unlock(&lock);
  close(l->fd);
  if (!quiet) callback(env, l->obj, l->cb, err, 0, 0, NULL, 0);
  (*env)->DeleteGlobalRef(env, l->obj);
  (*env)->DeleteGlobalRef(env, l->cls);
  free(l);
  (*jvm)->DetachCurrentThread(jvm);
  return NULL;
}

/* ends the link of slot i; caller holds the lock */
static int close_link(int i) {
  link_t *l = i < 0 ? NULL : slots[i].link;
  if (l == NULL) return 0;
  l->closed = 1;
  shutdown(l->fd, SHUT_RDWR);   /* the reader wakes up, closes the fd and frees the link */
  slots[i].link = NULL;
  return 1;
}

JNIEXPORT jboolean JNICALL Java_com_solrano_lxmessage_msgctr_JniSocket_Init(JNIEnv *env, jobject thiz) {
  if ((*env)->GetJavaVM(env, &jvm) != JNI_OK || callback_of(env, thiz) == NULL) return JNI_FALSE;
  pthread_mutex_lock(&lock);
  int slot = slot_of(env, thiz, 1);
  pthread_mutex_unlock(&lock);
  return slot >= 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_solrano_lxmessage_msgctr_JniSocket_Connect(JNIEnv *env, jobject thiz, jstring jhost, jint port) {
  jmethodID cb = callback_of(env, thiz);
  if (jvm == NULL || cb == NULL || jhost == NULL) return JNI_FALSE;
  pthread_mutex_lock(&lock);
  int slot = slot_of(env, thiz, 1);
  close_link(slot);
  pthread_mutex_unlock(&lock);
  if (slot < 0) return JNI_FALSE;

  const char *host = (*env)->GetStringUTFChars(env, jhost, NULL);
  if (host == NULL) return JNI_FALSE;
  char portstr[16];
  snprintf(portstr, sizeof portstr, "%d", (int)port);
  struct addrinfo hints, *res = NULL, *ai;
  memset(&hints, 0, sizeof hints);
  hints.ai_family = AF_UNSPEC;
  hints.ai_socktype = SOCK_STREAM;
  int fd = -1;
  if (getaddrinfo(host, portstr, &hints, &res) == 0) {
    for (ai = res; ai != NULL; ai = ai->ai_next) {
      fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
      if (fd < 0) continue;
      struct timeval tv = { 10, 0 };   /* on Linux SO_SNDTIMEO also limits connect() */
      setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
      if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) break;
      close(fd);
      fd = -1;
    }
    freeaddrinfo(res);
  }
  (*env)->ReleaseStringUTFChars(env, jhost, host);
  if (fd < 0) {
    callback(env, thiz, cb, -1, 0, 0, NULL, 0);
    return JNI_FALSE;
  }
  int one = 1;
  setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);

  link_t *l = calloc(1, sizeof *l);
  if (l == NULL) { close(fd); return JNI_FALSE; }
  l->fd = fd;
  l->slot = slot;
  l->obj = (*env)->NewGlobalRef(env, thiz);
  jclass cls = (*env)->GetObjectClass(env, thiz);
  l->cls = (jclass)(*env)->NewGlobalRef(env, cls);
  (*env)->DeleteLocalRef(env, cls);
  l->cb = cb;
  pthread_mutex_lock(&lock);
  close_link(slot);   /* a Connect from another thread may have won meanwhile */
  slots[slot].link = l;
  pthread_t t;
  int started = pthread_create(&t, NULL, reader, l) == 0;
  if (started) {
    pthread_detach(t);
  } else {
    slots[slot].link = NULL;
  }
  pthread_mutex_unlock(&lock);
  if (!started) {
    close(fd);
    (*env)->DeleteGlobalRef(env, l->obj);
    (*env)->DeleteGlobalRef(env, l->cls);
    free(l);
    return JNI_FALSE;
  }
  return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_solrano_lxmessage_msgctr_JniSocket_Close(JNIEnv *env, jobject thiz) {
  pthread_mutex_lock(&lock);
  int had = close_link(slot_of(env, thiz, 0));
  pthread_mutex_unlock(&lock);
  return had ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_solrano_lxmessage_msgctr_JniSocket_SendData(JNIEnv *env, jobject thiz, jint mainCmd, jint subCmd, jbyteArray data) {
  jsize len = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
  unsigned char *frame = malloc(12 + (size_t)len);
  if (frame == NULL) return JNI_FALSE;
  put_be32(frame, (uint32_t)len);
  put_be32(frame + 4, (uint32_t)mainCmd);
  put_be32(frame + 8, (uint32_t)subCmd);
  if (len > 0) (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)(frame + 12));
  int ok = 0;
  pthread_mutex_lock(&lock);   /* one frame at a time; the link stays open while writing */
  int slot = slot_of(env, thiz, 0);
  if (slot >= 0 && slots[slot].link != NULL) ok = write_full(slots[slot].link->fd, frame, 12 + (size_t)len);
  pthread_mutex_unlock(&lock);
  free(frame);
  return ok ? JNI_TRUE : JNI_FALSE;
}
