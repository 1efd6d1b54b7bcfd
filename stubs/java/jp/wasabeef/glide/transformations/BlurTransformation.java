// Stand-in for glide-transformations' BlurTransformation(Context, radius, sampling) (not served by
// any registry in this form): a Glide 3 BitmapTransformation that shrinks the picture by the
// sampling factor (averaging each block) and box-blurs the copy twice each way with the radius.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs in plain Java by running a box blur twice each way over the shrunken pixel array. The
 * library blurs with RenderScript where it can and with a stack blur otherwise, so the pixels come
 * out close to the library's but not the same.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth(), h = toTransform.getHeight();
        int sw = Math.max(1, w / sampling), sh = Math.max(1, h / sampling);
        int[] src = new int[w * h];
        toTransform.getPixels(src, 0, w, 0, 0, w, h);
        int[] a = new int[sw * sh];
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                int ca = 0, cr = 0, cg = 0, cb = 0, count = 0;
                for (int yy = y * h / sh; yy < (y + 1) * h / sh; yy++) {
                    for (int xx = x * w / sw; xx < (x + 1) * w / sw; xx++) {
                        int p = src[yy * w + xx];
                        ca += p >>> 24; cr += (p >> 16) & 0xff; cg += (p >> 8) & 0xff; cb += p & 0xff;
                        count++;
                    }
                }
                a[y * sw + x] = ((ca / count) << 24) | ((cr / count) << 16) | ((cg / count) << 8) | (cb / count);
            }
        }
        int[] b = new int[sw * sh];
        for (int pass = 0; pass < 2; pass++) {
            blurRowsTransposed(a, b, sw, sh, radius);
            blurRowsTransposed(b, a, sh, sw, radius);
        }
        Bitmap out = pool.get(sw, sh, Bitmap.Config.ARGB_8888);
        if (out == null) out = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        out.setPixels(a, 0, sw, 0, 0, sw, sh);
        return out;
    }

    /**
     * Box-blurs each row of in (w x h, edges repeated) and writes the result transposed into out
     * (h x w), so two calls blur both ways.
     */
    private static void blurRowsTransposed(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.max(0, Math.min(w - 1, i))];
                sa += p >>> 24; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int add = in[row + Math.min(w - 1, x + r + 1)];
                int rem = in[row + Math.max(0, x - r)];
                sa += (add >>> 24) - (rem >>> 24);
                sr += ((add >> 16) & 0xff) - ((rem >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((rem >> 8) & 0xff);
                sb += (add & 0xff) - (rem & 0xff);
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
