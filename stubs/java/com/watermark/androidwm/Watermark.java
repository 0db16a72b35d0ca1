/*
 * Only visible marks are drawn here; the androidwm library can also hide invisible watermarks in
 * an image, either in the pixel bits or in the frequency domain, and detect them again, and
 * nothing here does either.
 */
package com.watermark.androidwm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.watermark.androidwm.bean.WatermarkImage;
import com.watermark.androidwm.bean.WatermarkPosition;
import com.watermark.androidwm.bean.WatermarkText;

/**
 * Stand-in for the unserved androidwm library, written for this app: draws the marks on a copy of
 * the background. A picture mark is scaled to a fifth of the background's width. Without tile
 * mode a mark is drawn once at its position, turned by its rotation; in tile mode it is repeated,
 * turned, over the whole background.
 */
public class Watermark {

    /**
     * Every picture mark is scaled to this fraction of the background's width, because
     * WatermarkImage here has no size setter; androidwm's WatermarkImage lets setSize choose the
     * fraction.
     */
    private static final double IMAGE_SIZE = 0.2;
    private static final double TEXT_SCALE_WIDTH = 360;

    private final Bitmap outputImage;

    Watermark(Context context, Bitmap background, WatermarkImage image, WatermarkText text, boolean tileMode) {
        if (background == null) {
            outputImage = null;
            return;
        }
        outputImage = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(outputImage);
        if (image != null && image.getImage() != null) {
            Bitmap src = image.getImage();
            int width = Math.max(1, (int) (outputImage.getWidth() * IMAGE_SIZE));
            int height = Math.max(1, (int) ((long) width * src.getHeight() / src.getWidth()));
            drawMark(canvas, Bitmap.createScaledBitmap(src, width, height, true),
                    image.getAlpha(), image.getPosition(), tileMode);
        }
        if (text != null) {
            drawMark(canvas, textBitmap(context, text, outputImage.getWidth()),
                    text.getTextAlpha(), text.getPosition(), tileMode);
        }
    }

    public Bitmap getOutputImage() {
        return outputImage;
    }

    public void setToImageView(ImageView imageView) {
        imageView.setImageBitmap(outputImage);
    }

    private static Bitmap textBitmap(Context context, WatermarkText text, int backgroundWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(text.getTextColor());
        paint.setTextSize((float) Math.max(1, text.getTextSize() * backgroundWidth / TEXT_SCALE_WIDTH));
        if (text.getTextFont() != 0) {
            paint.setTypeface(ResourcesCompat.getFont(context, text.getTextFont()));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text.getText())));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text.getText(), 0, -metrics.ascent, paint);
        return bitmap;
    }

    private static void drawMark(Canvas canvas, Bitmap mark, int alpha, WatermarkPosition position, boolean tileMode) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float x = (float) (position.getPositionX() * width);
        float y = (float) (position.getPositionY() * height);
        float rotation = (float) position.getRotation();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        canvas.save();
        if (tileMode) {
            // one tile is the mark plus a gap; the tiled square covers the background at any angle
            int gap = Math.max(mark.getWidth(), mark.getHeight()) / 3;
            Bitmap tile = Bitmap.createBitmap(mark.getWidth() + gap, mark.getHeight() + gap, Bitmap.Config.ARGB_8888);
            new Canvas(tile).drawBitmap(mark, 0, 0, null);
            BitmapShader shader = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix matrix = new Matrix();
            matrix.setTranslate(x, y);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            float cx = width / 2f;
            float cy = height / 2f;
            float half = (float) Math.hypot(width, height) / 2;
            canvas.rotate(rotation, cx, cy);
            canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
        } else {
            canvas.rotate(rotation, x, y);
            canvas.drawBitmap(mark, x, y, paint);
        }
        canvas.restore();
    }
}
