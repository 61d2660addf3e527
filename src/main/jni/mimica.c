/*
 * libmimica: the natives of tellano.android.mimicamera.MimicaGlobal that the app calls.
 * Preview frames arrive as YUV420SP (NV21); pictures are read and written with libjpeg.
 */
#include <jni.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jpeglib.h>

#define SMOOTH 2
#define CLUSTER 3
#define PYR 4
#define SOBEL 5
#define HIST1 6
#define HIST2 7

/* A picture in memory: w x h pixels of three bytes, R, G and B. */
typedef struct {
  int w, h;
  unsigned char *p;
} image;

static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

static int new_image(image *im, int w, int h) {
  im->w = w;
  im->h = h;
  im->p = malloc((size_t)w * h * 3);
  return im->p != NULL;
}

/* Pixel (x, y) of an NV21 frame as R, G, B (BT.601, video range). */
static void yuv_rgb(const unsigned char *yuv, int w, int h, int x, int y, int rgb[3]) {
  const unsigned char *vu = yuv + w * h + (y >> 1) * w + (x & ~1);
  int l = yuv[y * w + x] - 16, v = vu[0] - 128, u = vu[1] - 128;
  l = 1192 * (l < 0 ? 0 : l);
  rgb[0] = clamp((l + 1634 * v) >> 10);
  rgb[1] = clamp((l - 833 * v - 400 * u) >> 10);
  rgb[2] = clamp((l + 2066 * u) >> 10);
}

JNIEXPORT void JNICALL Java_tellano_android_mimicamera_MimicaGlobal_decodeYUV420SPColor(
    JNIEnv *env, jclass cls, jintArray pixels, jbyteArray yuv420sp, jint width, jint height,
    jint r, jint g, jint b) {
  jint *out = (*env)->GetIntArrayElements(env, pixels, NULL);
  jbyte *yuv = (*env)->GetByteArrayElements(env, yuv420sp, NULL);
  int x, y, c[3];
  for (y = 0; y < height; y++) {
    for (x = 0; x < width; x++) {
      yuv_rgb((unsigned char *)yuv, width, height, x, y, c);
      out[y * width + x] = (jint)(0xff000000u | clamp(c[0] + r) << 16 | clamp(c[1] + g) << 8
                                  | clamp(c[2] + b));
    }
  }
  (*env)->ReleaseByteArrayElements(env, yuv420sp, yuv, JNI_ABORT);
  (*env)->ReleaseIntArrayElements(env, pixels, out, 0);
}

JNIEXPORT void JNICALL Java_tellano_android_mimicamera_MimicaGlobal_saveYUV420SP(
    JNIEnv *env, jclass cls, jstring filename, jbyteArray yuv420sp, jint width, jint height) {
  const char *name = (*env)->GetStringUTFChars(env, filename, NULL);
  FILE *f = fopen(name, "wb");
  jbyte *yuv = (*env)->GetByteArrayElements(env, yuv420sp, NULL);
  int x, y, c[3];
  if (f != NULL) {
    for (y = 0; y < height; y++) {
      for (x = 0; x < width; x++) {
        yuv_rgb((unsigned char *)yuv, width, height, x, y, c);
        fputc(c[0], f);
        fputc(c[1], f);
        fputc(c[2], f);
        fputc(255, f);
      }
    }
    fclose(f);
  }
  (*env)->ReleaseByteArrayElements(env, yuv420sp, yuv, JNI_ABORT);
  (*env)->ReleaseStringUTFChars(env, filename, name);
}

/* libjpeg's own error exit ends the process: come back here instead. */
struct jpeg_error {
  struct jpeg_error_mgr mgr;
  jmp_buf back;
};

static void jpeg_fail(j_common_ptr info) { longjmp(((struct jpeg_error *)info->err)->back, 1); }

static int read_jpeg(const char *path, image *im) {
  struct jpeg_decompress_struct info;
  struct jpeg_error err;
  JSAMPROW row;
  FILE *f = fopen(path, "rb");
  if (f == NULL) {
    return 0;
  }
  im->p = NULL;
  info.err = jpeg_std_error(&err.mgr);
  err.mgr.error_exit = jpeg_fail;
  if (setjmp(err.back)) {
    jpeg_destroy_decompress(&info);
    fclose(f);
    free(im->p);
    return 0;
  }
  jpeg_create_decompress(&info);
  jpeg_stdio_src(&info, f);
  jpeg_read_header(&info, TRUE);
  info.out_color_space = JCS_RGB;
  jpeg_start_decompress(&info);
  if (!new_image(im, info.output_width, info.output_height)) {
    longjmp(err.back, 1);
  }
  while (info.output_scanline < info.output_height) {
    row = im->p + (size_t)info.output_scanline * im->w * 3;
    jpeg_read_scanlines(&info, &row, 1);
  }
  jpeg_finish_decompress(&info);
  jpeg_destroy_decompress(&info);
  fclose(f);
  return 1;
}

static void write_jpeg(const char *path, const image *im, int quality) {
  struct jpeg_compress_struct info;
  struct jpeg_error err;
  JSAMPROW row;
  FILE *f = fopen(path, "wb");
  if (f == NULL) {
    return;
  }
  info.err = jpeg_std_error(&err.mgr);
  err.mgr.error_exit = jpeg_fail;
  if (setjmp(err.back)) {
    jpeg_destroy_compress(&info);
    fclose(f);
    return;
  }
  jpeg_create_compress(&info);
  jpeg_stdio_dest(&info, f);
  info.image_width = im->w;
  info.image_height = im->h;
  info.input_components = 3;
  info.in_color_space = JCS_RGB;
  jpeg_set_defaults(&info);
  jpeg_set_quality(&info, quality, TRUE);
  jpeg_start_compress(&info, TRUE);
  while (info.next_scanline < info.image_height) {
    row = im->p + (size_t)info.next_scanline * im->w * 3;
    jpeg_write_scanlines(&info, &row, 1);
  }
  jpeg_finish_compress(&info);
  jpeg_destroy_compress(&info);
  fclose(f);
}

/* The raw frame that saveYUV420SP wrote: w x h pixels of R, G, B, A. */
static int read_rgba(const char *path, int w, int h, image *im) {
  FILE *f = fopen(path, "rb");
  unsigned char px[4];
  size_t i;
  if (f == NULL || !new_image(im, w, h)) {
    if (f != NULL) {
      fclose(f);
    }
    return 0;
  }
  for (i = 0; i < (size_t)w * h; i++) {
    if (fread(px, 1, 4, f) != 4) {
      fclose(f);
      free(im->p);
      return 0;
    }
    memcpy(im->p + i * 3, px, 3);
  }
  fclose(f);
  return 1;
}

/* Keeps the middle cw x ch of the picture. */
static void crop_center(image *im, int cw, int ch) {
  int x0, y0, y;
  cw = cw < 1 ? 1 : cw > im->w ? im->w : cw;
  ch = ch < 1 ? 1 : ch > im->h ? im->h : ch;
  x0 = (im->w - cw) / 2;
  y0 = (im->h - ch) / 2;
  for (y = 0; y < ch; y++) {
    memmove(im->p + (size_t)y * cw * 3, im->p + ((size_t)(y + y0) * im->w + x0) * 3, (size_t)cw * 3);
  }
  im->w = cw;
  im->h = ch;
}

/* Bilinear resampling to w x h, pixel centres on pixel centres: halving averages 2 x 2 blocks. */
static int resize(image *im, int w, int h) {
  image out;
  int x, y, c, x0, y0, x1, y1;
  float fx, fy, sx, sy;
  if (!new_image(&out, w, h)) {
    return 0;
  }
  for (y = 0; y < h; y++) {
    sy = (y + 0.5f) * im->h / h - 0.5f;
    sy = sy < 0 ? 0 : sy;
    y0 = (int)sy;
    y1 = y0 + 1 < im->h ? y0 + 1 : y0;
    fy = sy - y0;
    for (x = 0; x < w; x++) {
      sx = (x + 0.5f) * im->w / w - 0.5f;
      sx = sx < 0 ? 0 : sx;
      x0 = (int)sx;
      x1 = x0 + 1 < im->w ? x0 + 1 : x0;
      fx = sx - x0;
      for (c = 0; c < 3; c++) {
        float top = im->p[(y0 * im->w + x0) * 3 + c] * (1 - fx) + im->p[(y0 * im->w + x1) * 3 + c] * fx;
        float bottom = im->p[(y1 * im->w + x0) * 3 + c] * (1 - fx) + im->p[(y1 * im->w + x1) * 3 + c] * fx;
        out.p[(y * w + x) * 3 + c] = (unsigned char)(top * (1 - fy) + bottom * fy + 0.5f);
      }
    }
  }
  free(im->p);
  *im = out;
  return 1;
}

static int luma(const unsigned char *px) { return (299 * px[0] + 587 * px[1] + 114 * px[2]) / 1000; }

/* Each pixel becomes the mean of its 3 x 3 neighbourhood, twice over. */
static void smooth(image *im) {
  unsigned char *src = malloc((size_t)im->w * im->h * 3);
  int pass, x, y, c, dx, dy, n, sum;
  if (src == NULL) {
    return;
  }
  for (pass = 0; pass < 2; pass++) {
    memcpy(src, im->p, (size_t)im->w * im->h * 3);
    for (y = 0; y < im->h; y++) {
      for (x = 0; x < im->w; x++) {
        for (c = 0; c < 3; c++) {
          for (sum = n = 0, dy = -1; dy <= 1; dy++) {
            for (dx = -1; dx <= 1; dx++) {
              if (x + dx >= 0 && x + dx < im->w && y + dy >= 0 && y + dy < im->h) {
                sum += src[((y + dy) * im->w + x + dx) * 3 + c];
                n++;
              }
            }
          }
          im->p[(y * im->w + x) * 3 + c] = (unsigned char)((sum + n / 2) / n);
        }
      }
    }
  }
  free(src);
}

/* The squared distance of a pixel's colour from a centre's. */
static int distance(const unsigned char *px, const int *centre) {
  int c, d = 0;
  for (c = 0; c < 3; c++) {
    d += (px[c] - centre[c]) * (px[c] - centre[c]);
  }
  return d;
}

/* k-means on the colours: every pixel takes the mean colour of the nearest of four clusters. */
static void cluster(image *im) {
  enum { K = 4 };
  long sum[K][4];
  int centre[K][3], k, j, c, it, best, d, bestd, fard;
  size_t i, far, n = (size_t)im->w * im->h;
  unsigned char *px;
  /* The centres start from the picture's own colours, so that its main colours stay apart: the
     first pixel's, then each time the colour farthest from the centres already chosen. */
  for (k = 0; k < K; k++) {
    for (far = 0, fard = -1, i = 0; i < n; i++) {
      for (bestd = 1 << 30, j = 0; j < k; j++) {
        d = distance(im->p + i * 3, centre[j]);
        bestd = d < bestd ? d : bestd;
      }
      if (bestd > fard) {
        fard = bestd;
        far = i;
      }
    }
    for (c = 0; c < 3; c++) {
      centre[k][c] = im->p[far * 3 + c];
    }
  }
  for (it = 0; it <= 8; it++) {
    memset(sum, 0, sizeof(sum));
    for (i = 0; i < n; i++) {
      px = im->p + i * 3;
      for (best = 0, bestd = 1 << 30, k = 0; k < K; k++) {
        d = distance(px, centre[k]);
        if (d < bestd) {
          bestd = d;
          best = k;
        }
      }
      if (it == 8) {
        for (c = 0; c < 3; c++) {
          px[c] = (unsigned char)centre[best][c];
        }
      } else {
        for (c = 0; c < 3; c++) {
          sum[best][c] += px[c];
        }
        sum[best][3]++;
      }
    }
    for (k = 0; it < 8 && k < K; k++) {
      for (c = 0; sum[k][3] > 0 && c < 3; c++) {
        centre[k][c] = (int)(sum[k][c] / sum[k][3]);
      }
    }
  }
}

/* Two levels down the pyramid and back up again. */
static void pyr(image *im) {
  int w = im->w, h = im->h;
  if (w >= 4 && h >= 4 && resize(im, w / 2, h / 2) && resize(im, w / 4, h / 4)) {
    resize(im, w, h);
  }
}

/* Grey edges: the sum of the Sobel gradients' sizes in x and y. */
static void sobel(image *im) {
  int *l = malloc(sizeof(int) * im->w * im->h);
  int x, y, gx, gy, w = im->w;
  if (l == NULL) {
    return;
  }
  for (x = 0; x < w * im->h; x++) {
    l[x] = luma(im->p + x * 3);
  }
  for (y = 0; y < im->h; y++) {
    for (x = 0; x < w; x++) {
      gx = gy = 0;
      if (x > 0 && y > 0 && x < w - 1 && y < im->h - 1) {
        const int *m = l + y * w + x;
        gx = m[-w + 1] + 2 * m[1] + m[w + 1] - m[-w - 1] - 2 * m[-1] - m[w - 1];
        gy = m[w - 1] + 2 * m[w] + m[w + 1] - m[-w - 1] - 2 * m[-w] - m[-w + 1];
      }
      memset(im->p + (y * w + x) * 3, clamp(abs(gx) + abs(gy)), 3);
    }
  }
  free(l);
}

/* The table that spreads a histogram's values evenly over 0..255. */
static void equalise(const long hist[256], long n, unsigned char map[256]) {
  long cdf = 0, low = 0;
  int v;
  for (v = 0; v < 256 && low == 0; v++) {
    low = hist[v];
  }
  for (v = 0; v < 256; v++) {
    cdf += hist[v];
    map[v] = (unsigned char)(n > low ? clamp((int)((cdf - low) * 255 / (n - low))) : v);
  }
}

/* HIST2: each colour channel equalised on its own histogram. */
static void hist(image *im) {
  long h[256];
  unsigned char map[256];
  size_t i, n = (size_t)im->w * im->h;
  int c;
  for (c = 0; c < 3; c++) {
    memset(h, 0, sizeof(h));
    for (i = 0; i < n; i++) {
      h[im->p[i * 3 + c]]++;
    }
    equalise(h, (long)n, map);
    for (i = 0; i < n; i++) {
      im->p[i * 3 + c] = map[im->p[i * 3 + c]];
    }
  }
}

/* HIST1: the brightness equalised on its histogram, then toned sepia like an old photo. */
static void old(image *im) {
  long h[256] = {0};
  unsigned char map[256];
  size_t i, n = (size_t)im->w * im->h;
  int l;
  for (i = 0; i < n; i++) {
    h[luma(im->p + i * 3)]++;
  }
  equalise(h, (long)n, map);
  for (i = 0; i < n; i++) {
    l = map[luma(im->p + i * 3)];
    im->p[i * 3] = (unsigned char)clamp(l * 240 / 255 + 15);
    im->p[i * 3 + 1] = (unsigned char)(l * 200 / 255 + 10);
    im->p[i * 3 + 2] = (unsigned char)(l * 145 / 255 + 5);
  }
}

static jint call_int(JNIEnv *env, jobject o, const char *name) {
  return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()I"));
}

static void call_string(JNIEnv *env, jobject o, const char *name, char *out, size_t size) {
  jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()Ljava/lang/String;");
  jstring s = (jstring)(*env)->CallObjectMethod(env, o, m);
  const char *c = (*env)->GetStringUTFChars(env, s, NULL);
  snprintf(out, size, "%s", c);
  (*env)->ReleaseStringUTFChars(env, s, c);
}

/*
 * The shot in getTempImage() with what doSnap recorded, written as a JPEG to getSaveImage():
 * zoom, colour offsets, soft effect, and, given a frame's ARGB pixels, the frame laid over it.
 */
static void effect(JNIEnv *env, jobject snap, jintArray frame, int fw, int fh) {
  char path[4096];
  image im;
  int ok, x, y, c, a, off[3];
  float zoom = (*env)->CallFloatMethod(env, snap,
      (*env)->GetMethodID(env, (*env)->GetObjectClass(env, snap), "getZoom", "()F"));
  size_t i;
  call_string(env, snap, "getTempImage", path, sizeof(path));
  if (call_int(env, snap, "getFormat") == 1) {
    ok = read_rgba(path, call_int(env, snap, "getWidth"), call_int(env, snap, "getHeight"), &im);
  } else {
    ok = read_jpeg(path, &im);
  }
  if (!ok) {
    return;
  }
  crop_center(&im, (int)(im.w / zoom), (int)(im.h / zoom));
  off[0] = call_int(env, snap, "getRed");
  off[1] = call_int(env, snap, "getGreen");
  off[2] = call_int(env, snap, "getBlue");
  for (i = 0; i < (size_t)im.w * im.h * 3; i++) {
    im.p[i] = (unsigned char)clamp(im.p[i] + off[i % 3]);
  }
  switch (call_int(env, snap, "getJniEffectInt")) {
    case SMOOTH: smooth(&im); break;
    case CLUSTER: cluster(&im); break;
    case PYR: pyr(&im); break;
    case SOBEL: sobel(&im); break;
    case HIST1: old(&im); break;
    case HIST2: hist(&im); break;
  }
  if (frame != NULL) {
    /* Cut to the frame's shape, then scaled to its size. */
    if ((long)im.w * fh > (long)im.h * fw) {
      crop_center(&im, (int)((long)im.h * fw / fh), im.h);
    } else {
      crop_center(&im, im.w, (int)((long)im.w * fh / fw));
    }
    if (resize(&im, fw, fh)) {
      jint *px = (*env)->GetIntArrayElements(env, frame, NULL);
      for (y = 0; y < fh; y++) {
        for (x = 0; x < fw; x++) {
          a = (px[y * fw + x] >> 24) & 0xff;
          for (c = 0; c < 3; c++) {
            unsigned char *p = im.p + (y * fw + x) * 3 + c;
            *p = (unsigned char)(((px[y * fw + x] >> (16 - 8 * c) & 0xff) * a + *p * (255 - a) + 127) / 255);
          }
        }
      }
      (*env)->ReleaseIntArrayElements(env, frame, px, JNI_ABORT);
    }
  }
  call_string(env, snap, "getSaveImage", path, sizeof(path));
  write_jpeg(path, &im, call_int(env, snap, "getQuality"));
  free(im.p);
}

JNIEXPORT void JNICALL Java_tellano_android_mimicamera_MimicaGlobal_effectMain(
    JNIEnv *env, jclass cls, jobject snapData) {
  effect(env, snapData, NULL, 0, 0);
}

JNIEXPORT void JNICALL Java_tellano_android_mimicamera_MimicaGlobal_effectFrameMain(
    JNIEnv *env, jclass cls, jobject snapData, jintArray pixels, jint width, jint height) {
  effect(env, snapData, pixels, width, height);
}
