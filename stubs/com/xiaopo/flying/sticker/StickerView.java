/* Small working replacement for the sticker view library (not served here). */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame that draws stickers over its children. A new sticker goes to the middle, a third of the
 * frame wide, and becomes the current one; touching a sticker makes it current and drags it.
 */
public class StickerView extends FrameLayout {
    private static class Sticker {
        final Bitmap bitmap;
        final Matrix matrix = new Matrix();

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        RectF bounds() {
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
            return rect;
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker current;
    private float lastX;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFF4081);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void addSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker(bitmap);
        int width = getWidth() > 0 ? getWidth() : bitmap.getWidth() * 3;
        int height = getHeight() > 0 ? getHeight() : bitmap.getHeight() * 3;
        float scale = width / 3f / bitmap.getWidth();
        sticker.matrix.postScale(scale, scale);
        sticker.matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void removeCurrentSticker() {
        if (current != null) {
            stickers.remove(current);
            current = stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
            invalidate();
        }
    }

    /** Moves and scales every sticker by the matrix. */
    public void transformStickers(Matrix matrix) {
        for (Sticker sticker : stickers) {
            sticker.matrix.postConcat(matrix);
        }
        invalidate();
    }

    /** Draws the stickers, without the mark of the current one. */
    public void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, paint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas);
        if (current != null) {
            canvas.drawRect(current.bounds(), borderPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return findSticker(event.getX(), event.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag of the touched sticker is handled; the library's StickerView also
        // scales and rotates stickers with two fingers and with its corner icons.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = findSticker(event.getX(), event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return current != null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).bounds().contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
