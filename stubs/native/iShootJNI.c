/* Stand-in for libiShootJNI, the CDN engine behind com.fentevel.cdn.CDNLib: the "CDN" is a local directory (CDNInit's path, or $ISHOOT_CDN_DIR). */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define MAXH 1024
#define CHUNK 65536
#define FNV0 14695981039346656037ULL

/* state: 0 analysing, 1 analysed, 2 uploading, 3 uploaded, -1 failed, -2 cancelled */
typedef struct {
	char path[1024], sid[20], cid[20];
	long long size;
	volatile long long done;
	volatile int state, cancel;
} Handle;

static Handle *handles[MAXH + 1];
static int nHandles = 0;
static struct { char cid[20], path[1024]; } ids[MAXH];
static int nIds = 0;
static char cdnDir[1024] = ".", ccs[4][24] = { "0", "0", "0", "0" };
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static unsigned long long fnv(unsigned long long h, const unsigned char *p, size_t n) {
	while (n--) { h ^= *p++; h *= 1099511628211ULL; }
	return h;
}

static Handle *get(jint h) {
	return (h > 0 && h <= nHandles) ? handles[h] : NULL;
}

static jstring str(JNIEnv *env, const char *s) {
	return (*env)->NewStringUTF(env, s);
}

static void *analyse(void *arg) {
	Handle *h = arg;
	unsigned char buf[CHUNK];
	unsigned long long hash = FNV0;
	size_t n;
	FILE *f = fopen(h->path, "rb");
	if (!f) { h->state = -1; return NULL; }
	while (!h->cancel && (n = fread(buf, 1, CHUNK, f)) > 0) {
		hash = fnv(hash, buf, n);
		h->done += n;
	}
	fclose(f);
	if (h->cancel) { h->state = -2; return NULL; }
	snprintf(h->sid, sizeof h->sid, "%016llx", hash ^ (unsigned long long)h->size);
	h->state = 1;
	return NULL;
}

static void *upload(void *arg) {
	Handle *h = arg;
	unsigned char buf[CHUNK];
	char dst[1100];
	size_t n;
	FILE *in = fopen(h->path, "rb"), *out;
	snprintf(dst, sizeof dst, "%s/%s", cdnDir, h->sid);
	out = in ? fopen(dst, "wb") : NULL;
	if (!out) { if (in) fclose(in); h->state = -1; return NULL; }
	while (!h->cancel && (n = fread(buf, 1, CHUNK, in)) > 0) {
		if (fwrite(buf, 1, n, out) != n) { h->cancel = -1; break; }
		h->done += n;
	}
	fclose(in);
	if (fclose(out) != 0 && !h->cancel) h->cancel = -1;
	if (h->cancel) { unlink(dst); h->state = h->cancel > 0 ? -2 : -1; return NULL; }
	snprintf(dst, sizeof dst, "%s/%s.cid", cdnDir, h->cid);
	if ((out = fopen(dst, "w"))) { fputs(h->sid, out); fclose(out); }
	h->state = 3;
	return NULL;
}

static int start(Handle *h, void *(*fn)(void *)) {
	pthread_t t;
	if (pthread_create(&t, NULL, fn, h) != 0) return -1;
	pthread_detach(t);
	return 0;
}

static int percent(Handle *h) {
	if (!h) return -1;
	if (h->state < 0) return h->state;
	if (h->state == 1 || h->state == 3) return 100;
	return h->size > 0 ? (int)(h->done * 99 / h->size) : 0;
}

JNIEXPORT jint JNICALL Java_com_fentevel_cdn_CDNLib_CDNInit(JNIEnv *env, jobject self, jstring host, jstring stun, jstring path, jlong flag, jint debug) {
	const char *p = getenv("ISHOOT_CDN_DIR"), *j = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
	snprintf(cdnDir, sizeof cdnDir, "%s", p ? p : j ? j : ".");
	if (j) (*env)->ReleaseStringUTFChars(env, path, j);
	mkdir(cdnDir, 0755);
	return 0;
}

JNIEXPORT void JNICALL Java_com_fentevel_cdn_CDNLib_CDNTerminate(JNIEnv *env, jobject self) {
	int i;
	for (i = 1; i <= nHandles; i++) handles[i]->cancel = 1;
	for (i = 1; i <= nHandles; i++) while (handles[i]->state == 0 || handles[i]->state == 2) usleep(10000);
}

/* The content id comes from the file itself: its size and its first and last 64 KiB. */
JNIEXPORT jstring JNICALL Java_com_fentevel_cdn_CDNLib_CDNContentID(JNIEnv *env, jobject self, jstring key) {
	unsigned char buf[CHUNK];
	char cid[20] = "";
	struct stat st;
	int i;
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	FILE *f = stat(k, &st) == 0 && S_ISREG(st.st_mode) ? fopen(k, "rb") : NULL;
	if (f) {
		unsigned long long h = fnv(FNV0, (const unsigned char *)&st.st_size, sizeof st.st_size);
		h = fnv(h, buf, fread(buf, 1, CHUNK, f));
		if (st.st_size > CHUNK && fseek(f, -CHUNK, SEEK_END) == 0) h = fnv(h, buf, fread(buf, 1, CHUNK, f));
		fclose(f);
		snprintf(cid, sizeof cid, "%016llx", h);
		pthread_mutex_lock(&lock);
		for (i = 0; i < nIds && strcmp(ids[i].cid, cid); i++);
		if (i < MAXH) {
			strcpy(ids[i].cid, cid);
			snprintf(ids[i].path, sizeof ids[i].path, "%s", k);
			if (i == nIds) nIds++;
		}
		pthread_mutex_unlock(&lock);
	}
	(*env)->ReleaseStringUTFChars(env, key, k);
	return str(env, cid);
}

JNIEXPORT jint JNICALL Java_com_fentevel_cdn_CDNLib_CDNAnalyze(JNIEnv *env, jobject self, jstring contentId) {
	const char *c = (*env)->GetStringUTFChars(env, contentId, NULL);
	struct stat st;
	Handle *h = NULL;
	int i, r = -1;
	pthread_mutex_lock(&lock);
	for (i = 0; i < nIds && strcmp(ids[i].cid, c); i++);
	if (i < nIds && nHandles < MAXH && stat(ids[i].path, &st) == 0 && (h = calloc(1, sizeof *h))) {
		snprintf(h->path, sizeof h->path, "%s", ids[i].path);
		strcpy(h->cid, c);
		h->size = st.st_size;
		handles[r = ++nHandles] = h;
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, contentId, c);
	if (h && start(h, analyse) != 0) h->state = -1;
	return r;
}

JNIEXPORT jint JNICALL Java_com_fentevel_cdn_CDNLib_CDNAnalyzeStatus(JNIEnv *env, jobject self, jint analyze) {
	Handle *h = get(analyze);
	return h && h->state >= 2 ? 100 : percent(h);
}

JNIEXPORT jint JNICALL Java_com_fentevel_cdn_CDNLib_CDNAnalyzeCancel(JNIEnv *env, jobject self, jint analyze) {
	Handle *h = get(analyze);
	if (!h) return -1;
	if (h->state == 0) h->cancel = 1;
	return 0;
}

/* The storage id comes from the whole content, known once the analysis is done. */
JNIEXPORT jstring JNICALL Java_com_fentevel_cdn_CDNLib_CDNID(JNIEnv *env, jobject self, jint cdn) {
	Handle *h = get(cdn);
	return str(env, h && h->state != 0 && h->sid[0] ? h->sid : "");
}

JNIEXPORT jint JNICALL Java_com_fentevel_cdn_CDNLib_CDNUploadStart(JNIEnv *env, jobject self, jint cdn) {
	Handle *h = get(cdn);
	if (!h || h->state == 0 || h->state == 2 || !h->sid[0]) return -1;
	h->cancel = 0;
	h->done = 0;
	h->state = 2;
	if (start(h, upload) != 0) { h->state = -1; return -1; }
	return 0;
}

JNIEXPORT jlong JNICALL Java_com_fentevel_cdn_CDNLib_CDNUploadBytes(JNIEnv *env, jobject self, jint cdn) {
	Handle *h = get(cdn);
	return h && h->state >= 2 ? h->done : 0;
}

JNIEXPORT jint JNICALL Java_com_fentevel_cdn_CDNLib_CDNUploadPercent(JNIEnv *env, jobject self, jint cdn) {
	Handle *h = get(cdn);
	return h && h->state == 1 ? 0 : percent(h);
}

JNIEXPORT jint JNICALL Java_com_fentevel_cdn_CDNLib_CDNUploadEnd(JNIEnv *env, jobject self, jint cdn) {
	Handle *h = get(cdn);
	if (!h) return -1;
	while (h->state == 2) usleep(10000);
	return h->state == 3 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_fentevel_cdn_CDNLib_CDNUploadCancel(JNIEnv *env, jobject self, jint cdn) {
	Handle *h = get(cdn);
	if (!h) return -1;
	if (h->state == 2) h->cancel = 1;
	return 0;
}

/* Finds content uploaded before: an upload leaves <content id>.cid holding its storage id. The
 * master ids and the time (ms) describe the last search. */
JNIEXPORT jint JNICALL Java_com_fentevel_cdn_CDNLib_ccsSearch(JNIEnv *env, jobject self, jstring keyword, jstring server) {
	static int searches = 0;
	char p[1100], sid[20] = "";
	struct timespec t0, t1;
	const char *k = (*env)->GetStringUTFChars(env, keyword, NULL);
	FILE *f;
	clock_gettime(CLOCK_MONOTONIC, &t0);
	snprintf(p, sizeof p, "%s/%s.cid", cdnDir, k);
	if ((f = fopen(p, "r"))) { if (!fgets(sid, sizeof sid, f)) sid[0] = 0; fclose(f); }
	snprintf(p, sizeof p, "%s/%s", cdnDir, sid);
	if (access(p, R_OK) != 0) sid[0] = 0;
	clock_gettime(CLOCK_MONOTONIC, &t1);
	pthread_mutex_lock(&lock);
	snprintf(ccs[0], sizeof ccs[0], "%d", ++searches);
	snprintf(ccs[1], sizeof ccs[1], "%s", sid[0] ? sid : "0");
	snprintf(ccs[2], sizeof ccs[2], "%s", sid[0] ? k : "0");
	snprintf(ccs[3], sizeof ccs[3], "%ld", (long)((t1.tv_sec - t0.tv_sec) * 1000 + (t1.tv_nsec - t0.tv_nsec) / 1000000));
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, keyword, k);
	return sid[0] ? 1 : 0;
}

JNIEXPORT jstring JNICALL Java_com_fentevel_cdn_CDNLib_ccsGetMasterId(JNIEnv *env, jobject self) {
	return str(env, ccs[1]);
}

JNIEXPORT jstring JNICALL Java_com_fentevel_cdn_CDNLib_ccsGetMasterContentId(JNIEnv *env, jobject self) {
	return str(env, ccs[2]);
}

JNIEXPORT jstring JNICALL Java_com_fentevel_cdn_CDNLib_ccsGetSearchId(JNIEnv *env, jobject self) {
	return str(env, ccs[0]);
}

JNIEXPORT jstring JNICALL Java_com_fentevel_cdn_CDNLib_ccsGetWorkingTime(JNIEnv *env, jobject self) {
	return str(env, ccs[3]);
}

/* No video decoder here: no thumbnail is made. */
JNIEXPORT jint JNICALL Java_com_fentevel_cdn_CDNLib_ccsThumbnail(JNIEnv *env, jobject self, jstring src, jstring dst, jint sRate, jint eRate) {
	return -1;
}
