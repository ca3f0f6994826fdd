/*
 * A stand-in for the app's native upload library (libjniupload.so), the native side of
 * com.solrano.JniUpload. Own code, written from the Java callers (SocketUploadManager, appinfo.AppInfo).
 * It sends one file at a time over TCP to the upload server (stubs/servers/upload_server.py).
 *
 * jniInit(Context, flag)      remembers the flag.
 * jniConnectInfo(host, port)  the server the next jniUploadFile connects to.
 * jniUploadFile(userId, md5, ext, localPath, serviceId)
 *                             starts a background thread that sends the file and returns true; returns
 *                             false (code 2) when the file is not a readable regular file. A running
 *                             upload is abandoned first (as by jniStop).
 * jniStop()                   abandons the running upload (its socket is shut down, its thread ends
 *                             without touching the state); code 0.
 * jniGet*                     the state of the last upload (SocketUploadManager polls it).
 *
 * Upload codes (jniGetUploadCode) and the description (jniGetErrorDes) that goes with each:
 *   0 idle: nothing started, or stopped
 *   6 connecting to the server (waiting)
 *   1 uploading: jniGetUploadDataSize = bytes sent so far; stays 1 while the answer is awaited
 *   7 done: the file was sent and stored
 *  10 done: the server already held a file with this MD5 and size, nothing was sent
 *   2 the local file cannot be read            3 the server refused the request
 *   4 the server's MD5 of the data differs     5 the server could not store the file
 *   8 the server's answer is not understood
 *   9 network error (connect failed, connection broke or no answer in 30 s): the thread tries
 *     again from the start every 2 s until it is stopped
 * jniGetFileDataSize is the local file's size, then the size the server reports when done.
 *
 * Wire format: TCP, one upload per connection; every line is ASCII/UTF-8 text ending in "\n".
 *   client -> "LXUP/1 <userId> <serviceId> <md5|-> <ext|-> <size>\n"
 *             (md5 as the app computes it, 32 hex digits; ext without the dot; "-" when empty)
 *   server -> "SEND\n"  then the client sends exactly <size> bytes of the file and reads the answer,
 *             or the answer at once (without SEND) when it already holds the file (code 10).
 *   answer -> "OK <size> <width> <height> <prevWidth> <prevHeight> <exId> <textId> <url> <prevUrl|->\n"
 *             width/height: an image's pixels (0 otherwise); exId: the stored file's id;
 *             textId: the number of this upload record
 *          or "ERR <code> <description>\n" with code 3, 4 or 5 (another code is read as 8).
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <unistd.h>

typedef struct {
  long gen;                 /* the upload it belongs to */
  char host[256];
  int port;
  jlong userId;
  jint serviceId;
  char md5[80], ext[40], path[4096];
  jlong size;
} job_t;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static jint init_flag = -1;
static char host[256] = "";
static int port = 0;
static long gen = 0;        /* bumped by jniUploadFile and jniStop: an older thread writes nothing */
static int run_fd = -1;     /* socket of the current upload's thread */
static int code = 0;
static char des[256] = "";
static jlong file_size = 0, sent = 0, exid = 0, textid = 0, width = 0, height = 0, prev_width = 0, prev_height = 0;
static char url[2048] = "", prev_url[2048] = "";

static void copy(char *dst, size_t n, const char *src) {
  snprintf(dst, n, "%s", src ? src : "");
}

/* Sets the code and description if the job is still current; returns 0 when it is not. */
static int set_code(job_t *j, int c, const char *d) {
  pthread_mutex_lock(&mu);
  int cur = j->gen == gen;
  if (cur) { code = c; copy(des, sizeof des, d); }
  pthread_mutex_unlock(&mu);
  return cur;
}

static int is_current(job_t *j) {
  pthread_mutex_lock(&mu);
  int cur = j->gen == gen;
  pthread_mutex_unlock(&mu);
  return cur;
}

static int connect_to(job_t *j) {
  char p[16];
  struct addrinfo hints, *res, *a;
  memset(&hints, 0, sizeof hints);
  hints.ai_family = AF_UNSPEC;
  hints.ai_socktype = SOCK_STREAM;
  snprintf(p, sizeof p, "%d", j->port);
  if (getaddrinfo(j->host, p, &hints, &res) != 0) return -1;
  int fd = -1;
  for (a = res; a; a = a->ai_next) {
    fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
    if (fd < 0) continue;
    struct timeval tv = { 30, 0 }, ctv = { 10, 0 };
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &ctv, sizeof ctv);  /* also bounds connect() on Linux */
    if (connect(fd, a->ai_addr, a->ai_addrlen) == 0) {
      setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
      break;
    }
    close(fd);
    fd = -1;
  }
  freeaddrinfo(res);
  return fd;
}

static int send_all(int fd, const char *b, size_t n) {
  while (n > 0) {
    ssize_t w = send(fd, b, n, MSG_NOSIGNAL);
    if (w < 0 && errno == EINTR) continue;
    if (w <= 0) return 0;
    b += w; n -= (size_t) w;
  }
  return 1;
}

static int read_line(int fd, char *b, size_t n) {
  size_t i = 0;
  while (i + 1 < n) {
    char c;
    ssize_t r = recv(fd, &c, 1, 0);
    if (r < 0 && errno == EINTR) continue;
    if (r <= 0) return 0;
    if (c == '\n') break;
    b[i++] = c;
  }
  b[i] = 0;
  return i + 1 < n;
}

/* Reads the server's answer into the state. */
static void take_answer(job_t *j, const char *line, int already_stored) {
  long long sz, w, h, pw, ph, ex, tx;
  char u[2048], pu[2048], d[256];
  int c;
  pthread_mutex_lock(&mu);
  if (j->gen != gen) { pthread_mutex_unlock(&mu); return; }
  if (sscanf(line, "OK %lld %lld %lld %lld %lld %lld %lld %2047s %2047s", &sz, &w, &h, &pw, &ph, &ex, &tx, u, pu) == 9) {
    file_size = sz; width = w; height = h; prev_width = pw; prev_height = ph; exid = ex; textid = tx;
    copy(url, sizeof url, u);
    copy(prev_url, sizeof prev_url, strcmp(pu, "-") == 0 ? "" : pu);
    sent = file_size;
    code = already_stored ? 10 : 7;
    copy(des, sizeof des, "上传完成");
  } else if (sscanf(line, "ERR %d %255[^\n]", &c, d) == 2) {
    code = (c == 3 || c == 4 || c == 5) ? c : 8;
    copy(des, sizeof des, d);
  } else {
    code = 8;
    copy(des, sizeof des, "服务器应答无法识别(8)");
  }
  pthread_mutex_unlock(&mu);
}

/* One attempt on a connected socket: 1 finished (code set), 0 network error, -1 abandoned. */
static int transfer(job_t *j, int fd) {
  char line[4200];
  snprintf(line, sizeof line, "LXUP/1 %lld %d %s %s %lld\n", (long long) j->userId, (int) j->serviceId,
           j->md5, j->ext, (long long) j->size);
  if (!send_all(fd, line, strlen(line)) || !read_line(fd, line, sizeof line)) return is_current(j) ? 0 : -1;
  if (strcmp(line, "SEND") != 0) {
    take_answer(j, line, 1);
    return 1;
  }
  FILE *f = fopen(j->path, "rb");
  if (!f) return set_code(j, 2, "文件读取失败(2)") ? 1 : -1;
  if (!set_code(j, 1, "正在上传...")) { fclose(f); return -1; }
  char buf[65536];
  jlong done = 0;
  while (done < j->size) {
    size_t want = (size_t) (j->size - done < (jlong) sizeof buf ? j->size - done : (jlong) sizeof buf);
    size_t got = fread(buf, 1, want, f);
    if (got == 0) { fclose(f); return set_code(j, 2, "文件读取失败(2)") ? 1 : -1; }
    if (!send_all(fd, buf, got)) { fclose(f); return is_current(j) ? 0 : -1; }
    done += (jlong) got;
    pthread_mutex_lock(&mu);
    int cur = j->gen == gen;
    if (cur) sent = done;
    pthread_mutex_unlock(&mu);
    if (!cur) { fclose(f); return -1; }
  }
  fclose(f);
  if (!read_line(fd, line, sizeof line)) return is_current(j) ? 0 : -1;
  take_answer(j, line, 0);
  return 1;
}

/* Code 9, then 2 s; returns 0 when the job was abandoned meanwhile. */
static int network_wait(job_t *j) {
  if (!set_code(j, 9, "网络异常,请等待(9)")) return 0;
  for (int i = 0; i < 20; i++) {
    usleep(100000);
    if (!is_current(j)) return 0;
  }
  return 1;
}

static void *run(void *arg) {
  job_t *j = arg;
  for (;;) {
    if (!set_code(j, 6, "正在连接服务器...")) break;
    int fd = connect_to(j);
    if (fd < 0) {
      if (!network_wait(j)) break;
      continue;
    }
    pthread_mutex_lock(&mu);
    int cur = j->gen == gen;
    if (cur) { run_fd = fd; sent = 0; }
    pthread_mutex_unlock(&mu);
    int r = cur ? transfer(j, fd) : -1;
    pthread_mutex_lock(&mu);
    if (run_fd == fd) run_fd = -1;
    pthread_mutex_unlock(&mu);
    close(fd);
    if (r != 0 || !network_wait(j)) break;
  }
  free(j);
  return NULL;
}

/* Called with mu held: makes the running thread's work stale and unblocks its socket. */
static void abandon(void) {
  gen++;
  if (run_fd >= 0) shutdown(run_fd, SHUT_RDWR);
  run_fd = -1;
}

static void get_string(JNIEnv *e, jstring s, char *dst, size_t n, const char *empty) {
  const char *c = s ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
  copy(dst, n, c && *c ? c : empty);
  if (c) (*e)->ReleaseStringUTFChars(e, s, c);
}

JNIEXPORT void JNICALL Java_com_solrano_JniUpload_jniInit(JNIEnv *e, jclass cls, jobject context, jint flag) {
  init_flag = flag;
}

JNIEXPORT void JNICALL Java_com_solrano_JniUpload_jniConnectInfo(JNIEnv *e, jclass cls, jstring h, jint p) {
  pthread_mutex_lock(&mu);
  get_string(e, h, host, sizeof host, "");
  port = p;
  pthread_mutex_unlock(&mu);
}

JNIEXPORT jboolean JNICALL Java_com_solrano_JniUpload_jniUploadFile(JNIEnv *e, jclass cls, jlong userId,
    jstring md5, jstring ext, jstring localPath, jint serviceId) {
  job_t *j = calloc(1, sizeof *j);
  if (!j) return JNI_FALSE;
  j->userId = userId;
  j->serviceId = serviceId;
  get_string(e, md5, j->md5, sizeof j->md5, "-");
  get_string(e, ext, j->ext, sizeof j->ext, "-");
  get_string(e, localPath, j->path, sizeof j->path, "");
  for (char *c = j->md5; *c; c++) if (*c == ' ') *c = '_';
  for (char *c = j->ext; *c; c++) if (*c == ' ') *c = '_';
  struct stat st;
  int readable = j->path[0] && stat(j->path, &st) == 0 && S_ISREG(st.st_mode) && access(j->path, R_OK) == 0;

  pthread_mutex_lock(&mu);
  abandon();
  j->gen = gen;
  copy(j->host, sizeof j->host, host);
  j->port = port;
  j->size = readable ? (jlong) st.st_size : 0;
  file_size = j->size; sent = 0; exid = textid = width = height = prev_width = prev_height = 0;
  url[0] = prev_url[0] = 0;
  code = readable ? 6 : 2;
  copy(des, sizeof des, readable ? "正在连接服务器..." : "文件读取失败(2)");
  pthread_mutex_unlock(&mu);
  if (!readable) { free(j); return JNI_FALSE; }

  pthread_t t;
  pthread_attr_t attr;
  pthread_attr_init(&attr);
  pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
  int started = pthread_create(&t, &attr, run, j) == 0;
  pthread_attr_destroy(&attr);
  if (!started) {
    set_code(j, 9, "网络异常,请等待(9)");
    free(j);
  }
  return started ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_solrano_JniUpload_jniStop(JNIEnv *e, jclass cls) {
  pthread_mutex_lock(&mu);
  abandon();
  code = 0;
  des[0] = 0;
  pthread_mutex_unlock(&mu);
}

static jlong get_long(jlong *v) {
  pthread_mutex_lock(&mu);
  jlong r = *v;
  pthread_mutex_unlock(&mu);
  return r;
}

static jstring get_str(JNIEnv *e, const char *v) {
  char tmp[2048];
  pthread_mutex_lock(&mu);
  copy(tmp, sizeof tmp, v);
  pthread_mutex_unlock(&mu);
  return (*e)->NewStringUTF(e, tmp);
}

JNIEXPORT jint JNICALL Java_com_solrano_JniUpload_jniGetUploadCode(JNIEnv *e, jclass cls) {
  pthread_mutex_lock(&mu);
  jint r = code;
  pthread_mutex_unlock(&mu);
  return r;
}

JNIEXPORT jstring JNICALL Java_com_solrano_JniUpload_jniGetErrorDes(JNIEnv *e, jclass cls) { return get_str(e, des); }
JNIEXPORT jlong JNICALL Java_com_solrano_JniUpload_jniGetFileDataSize(JNIEnv *e, jclass cls) { return get_long(&file_size); }
JNIEXPORT jlong JNICALL Java_com_solrano_JniUpload_jniGetUploadDataSize(JNIEnv *e, jclass cls) { return get_long(&sent); }
JNIEXPORT jstring JNICALL Java_com_solrano_JniUpload_jniGetFileUrl(JNIEnv *e, jclass cls) { return get_str(e, url); }
JNIEXPORT jstring JNICALL Java_com_solrano_JniUpload_jniGetFilePrevUrl(JNIEnv *e, jclass cls) { return get_str(e, prev_url); }
JNIEXPORT jlong JNICALL Java_com_solrano_JniUpload_jniGetFileExID(JNIEnv *e, jclass cls) { return get_long(&exid); }
JNIEXPORT jlong JNICALL Java_com_solrano_JniUpload_jniGetFileTextID(JNIEnv *e, jclass cls) { return get_long(&textid); }
JNIEXPORT jlong JNICALL Java_com_solrano_JniUpload_jniGetFileWidth(JNIEnv *e, jclass cls) { return get_long(&width); }
JNIEXPORT jlong JNICALL Java_com_solrano_JniUpload_jniGetFileHeight(JNIEnv *e, jclass cls) { return get_long(&height); }
JNIEXPORT jlong JNICALL Java_com_solrano_JniUpload_jniGetFilePrevWidth(JNIEnv *e, jclass cls) { return get_long(&prev_width); }
JNIEXPORT jlong JNICALL Java_com_solrano_JniUpload_jniGetFilePrevHeight(JNIEnv *e, jclass cls) { return get_long(&prev_height); }

/* The protocol version of the header line ("LXUP/1"); AppInfo puts it into the user agent. */
JNIEXPORT jstring JNICALL Java_com_solrano_JniUpload_jniGetVersion(JNIEnv *e, jclass cls) {
  return (*e)->NewStringUTF(e, "1");
}
