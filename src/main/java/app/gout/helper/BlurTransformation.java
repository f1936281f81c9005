/*
 * Glide bitmap transformation that blurs images with RenderScript's intrinsic Gaussian blur. One
 * RenderScript context, made in the constructor, is reused by every transform call; each call
 * copies the input into a mutable ARGB_8888 bitmap, blurs from an input allocation into a
 * same-typed output allocation, and copies the result back into that copy.
 */
package app.gout.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    public RenderScript renderScript;

    public BlurTransformation(Context context) {
        super(context);
        renderScript = RenderScript.create(context);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        Allocation input = Allocation.createFromBitmap(
                renderScript,
                blurredBitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED
        );
        Allocation output = Allocation
                .createTyped(renderScript, input.getType());

        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(input);
        // The radius is in pixels; the intrinsic accepts values up to 25.
        scriptIntrinsicBlur.setRadius(10F);
        scriptIntrinsicBlur.forEach(output);

        output.copyTo(blurredBitmap);

        // The source bitmap is recycled here, so callers must not reuse toTransform after this
        // call returns.
        toTransform.recycle();

        return blurredBitmap;
    }

    @Override
    public String getId() {
        return "blur";
    }
}
