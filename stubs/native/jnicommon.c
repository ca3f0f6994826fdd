/*
 * A stand-in for the app's native common library (libjnicommon.so), the native side of
 * com.solrano.JniCommon. Own code, written from the Java callers.
 *
 * jniMD5String(byte[])     -> MD5 (RFC 1321) of the bytes, as 32 lowercase hex characters (ASCII bytes).
 * GetGBKStr(byte[])        -> the bytes decoded as GBK: calls back into Java, new String(bytes, "GBK").
 * jniInit(Context, int)    -> remembers the flag; nothing else is needed before the calls below.
 *
 * The request encryption ("protocol's own", to be reversed by the login stand-in server):
 *   key  = the 16 ASCII bytes  "SolranoLxCommon1"
 *   enc  = for every input byte b[i]:  c[i] = b[i] XOR key[i % 16]
 *   out  = c written as lowercase hex, two characters per byte (so the output is 2*n ASCII bytes)
 *   To reverse: hex-decode, then XOR each byte with key[i % 16] again.
 * jniEncryptString2(byte[]) -> out as ASCII bytes (the input is the protobuf's bytes).
 * jniEncryptString(String)  -> out as a String; the input is the string's UTF-8 bytes
 *                              (JNI's modified UTF-8, identical to UTF-8 for text without NUL
 *                              or characters beyond U+FFFF).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static const unsigned char KEY[16] = { 'S','o','l','r','a','n','o','L','x','C','o','m','m','o','n','1' };
static const char HEX[] = "0123456789abcdef";
static jint init_flag = -1;

/* ---------- MD5 (RFC 1321) ---------- */
typedef struct { uint32_t s[4]; uint64_t len; unsigned char buf[64]; size_t n; } md5_ctx;

#define ROTL(x, c) (((x) << (c)) | ((x) >> (32 - (c))))
static const uint32_t K[64] = {
  0xd76aa478,0xe8c7b756,0x242070db,0xc1bdceee,0xf57c0faf,0x4787c62a,0xa8304613,0xfd469501,
  0x698098d8,0x8b44f7af,0xffff5bb1,0x895cd7be,0x6b901122,0xfd987193,0xa679438e,0x49b40821,
  0xf61e2562,0xc040b340,0x265e5a51,0xe9b6c7aa,0xd62f105d,0x02441453,0xd8a1e681,0xe7d3fbc8,
  0x21e1cde6,0xc33707d6,0xf4d50d87,0x455a14ed,0xa9e3e905,0xfcefa3f8,0x676f02d9,0x8d2a4c8a,
  0xfffa3942,0x8771f681,0x6d9d6122,0xfde5380c,0xa4beea44,0x4bdecfa9,0xf6bb4b60,0xbebfbc70,
  0x289b7ec6,0xeaa127fa,0xd4ef3085,0x04881d05,0xd9d4d039,0xe6db99e5,0x1fa27cf8,0xc4ac5665,
  0xf4292244,0x432aff97,0xab9423a7,0xfc93a039,0x655b59c3,0x8f0ccc92,0xffeff47d,0x85845dd1,
  0x6fa87e4f,0xfe2ce6e0,0xa3014314,0x4e0811a1,0xf7537e82,0xbd3af235,0x2ad7d2bb,0xeb86d391 };
static const int R[64] = { 7,12,17,22,7,12,17,22,7,12,17,22,7,12,17,22, 5,9,14,20,5,9,14,20,5,9,14,20,5,9,14,20,
  4,11,16,23,4,11,16,23,4,11,16,23,4,11,16,23, 6,10,15,21,6,10,15,21,6,10,15,21,6,10,15,21 };

static void md5_block(md5_ctx *c, const unsigned char *p) {
  uint32_t m[16], a = c->s[0], b = c->s[1], cc = c->s[2], d = c->s[3];
  for (int i = 0; i < 16; i++)
    m[i] = (uint32_t)p[i*4] | ((uint32_t)p[i*4+1] << 8) | ((uint32_t)p[i*4+2] << 16) | ((uint32_t)p[i*4+3] << 24);
  for (int i = 0; i < 64; i++) {
    uint32_t f; int g;
    if (i < 16) { f = (b & cc) | (~b & d); g = i; }
    else if (i < 32) { f = (d & b) | (~d & cc); g = (5*i + 1) % 16; }
    else if (i < 48) { f = b ^ cc ^ d; g = (3*i + 5) % 16; }
    else { f = cc ^ (b | ~d); g = (7*i) % 16; }
    uint32_t t = d; d = cc; cc = b;
    b = b + ROTL(a + f + K[i] + m[g], R[i]);
    a = t;
  }
  c->s[0] += a; c->s[1] += b; c->s[2] += cc; c->s[3] += d;
}
static void md5_init(md5_ctx *c) { c->s[0]=0x67452301; c->s[1]=0xefcdab89; c->s[2]=0x98badcfe; c->s[3]=0x10325476; c->len=0; c->n=0; }
static void md5_update(md5_ctx *c, const unsigned char *p, size_t n) {
  c->len += n;
  while (n--) { c->buf[c->n++] = *p++; if (c->n == 64) { md5_block(c, c->buf); c->n = 0; } }
}
static void md5_final(md5_ctx *c, unsigned char out[16]) {
  uint64_t bits = c->len * 8; unsigned char pad = 0x80, zero = 0, l[8];
  md5_update(c, &pad, 1);
  while (c->n != 56) md5_update(c, &zero, 1);
  for (int i = 0; i < 8; i++) l[i] = (unsigned char)(bits >> (8*i));
  md5_update(c, l, 8);
  for (int i = 0; i < 4; i++) for (int j = 0; j < 4; j++) out[i*4+j] = (unsigned char)(c->s[i] >> (8*j));
}

/* ---------- helpers ---------- */
static char *encrypt_hex(const unsigned char *in, size_t n) {
  char *out = malloc(2*n + 1);
  if (!out) return NULL;
  for (size_t i = 0; i < n; i++) {
    unsigned char c = in[i] ^ KEY[i % sizeof(KEY)];
    out[2*i] = HEX[c >> 4]; out[2*i+1] = HEX[c & 15];
  }
  out[2*n] = 0;
  return out;
}

static jbyteArray to_bytes(JNIEnv *e, const char *s, size_t n) {
  jbyteArray r = (*e)->NewByteArray(e, (jsize)n);
  if (r) (*e)->SetByteArrayRegion(e, r, 0, (jsize)n, (const jbyte *)s);
  return r;
}

/* ---------- JNI ---------- */
JNIEXPORT void JNICALL Java_com_solrano_JniCommon_jniInit(JNIEnv *e, jclass cls, jobject context, jint flag) {
  init_flag = flag;
}

JNIEXPORT jbyteArray JNICALL Java_com_solrano_JniCommon_jniEncryptString2(JNIEnv *e, jclass cls, jbyteArray data) {
  if (!data) return NULL;
  jsize n = (*e)->GetArrayLength(e, data);
  jbyte *in = (*e)->GetByteArrayElements(e, data, NULL);
  char *hex = encrypt_hex((const unsigned char *)in, (size_t)n);
  (*e)->ReleaseByteArrayElements(e, data, in, JNI_ABORT);
  if (!hex) return NULL;
  jbyteArray r = to_bytes(e, hex, 2*(size_t)n);
  free(hex);
  return r;
}

JNIEXPORT jstring JNICALL Java_com_solrano_JniCommon_jniEncryptString(JNIEnv *e, jclass cls, jstring s) {
  if (!s) return NULL;
  const char *utf = (*e)->GetStringUTFChars(e, s, NULL);
  jsize n = (*e)->GetStringUTFLength(e, s);
  char *hex = encrypt_hex((const unsigned char *)utf, (size_t)n);
  (*e)->ReleaseStringUTFChars(e, s, utf);
  if (!hex) return NULL;
  jstring r = (*e)->NewStringUTF(e, hex);
  free(hex);
  return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_solrano_JniCommon_jniMD5String(JNIEnv *e, jclass cls, jbyteArray data) {
  md5_ctx c; unsigned char d[16]; char hex[32];
  md5_init(&c);
  if (data) {
    jsize n = (*e)->GetArrayLength(e, data);
    jbyte *in = (*e)->GetByteArrayElements(e, data, NULL);
    md5_update(&c, (const unsigned char *)in, (size_t)n);
    (*e)->ReleaseByteArrayElements(e, data, in, JNI_ABORT);
  }
  md5_final(&c, d);
  for (int i = 0; i < 16; i++) { hex[2*i] = HEX[d[i] >> 4]; hex[2*i+1] = HEX[d[i] & 15]; }
  return to_bytes(e, hex, 32);
}

JNIEXPORT jstring JNICALL Java_com_solrano_JniCommon_GetGBKStr(JNIEnv *e, jclass cls, jbyteArray data) {
  if (!data) return NULL;
  jclass str = (*e)->FindClass(e, "java/lang/String");
  if (!str) return NULL;
  jmethodID ctor = (*e)->GetMethodID(e, str, "<init>", "([BLjava/lang/String;)V");
  jstring charset = (*e)->NewStringUTF(e, "GBK");
  return (jstring)(*e)->NewObject(e, str, ctor, data, charset);
}
