/* Small working replacement for the puzzle (collage) view library (not served here). */
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays photos out in the areas of a layout, with a border between and around them, rounded
 * corners and a background colour. A tap chooses a piece (or, on the chosen one, lets it go); the
 * chosen piece can be rotated and flipped. Each photo fills its area, cropped at the centre.
 */
public class PuzzleView extends View {

    public interface OnPieceSelectedListener {
        /** index is the chosen piece, or -1 when none is chosen. */
        void onPieceSelected(int index);
    }

    private static class Piece {
        final Bitmap bitmap;
        float rotation;
        boolean flipH;
        boolean flipV;

        Piece(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private final List<Piece> pieces = new ArrayList<>();
    private List<RectF> layout = new ArrayList<>();
    private float borderWidth;
    private float cornerRadius;
    private int backgroundColor = Color.WHITE;
    private int handling = -1;
    private OnPieceSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(0xFFFF4081);
        selectPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The layouts for a number of photos: each a list of areas, as fractions of the whole, built
     * from rows holding the given numbers of cells (and the same turned by a quarter).
     */
    public static List<List<RectF>> getLayouts(int count) {
        List<int[]> rowSets = new ArrayList<>();
        int columns = (int) Math.ceil(Math.sqrt(count));
        int[] grid = new int[(count + columns - 1) / columns];
        for (int i = 0; i < grid.length; i++) {
            grid[i] = Math.min(columns, count - i * columns);
        }
        rowSets.add(grid);
        rowSets.add(new int[]{count});
        if (count > 2) {
            rowSets.add(new int[]{1, count - 1});
            rowSets.add(new int[]{count - 1, 1});
        }
        if (count > 3) {
            rowSets.add(new int[]{count / 2, count - count / 2});
        }
        List<List<RectF>> layouts = new ArrayList<>();
        for (int[] rows : rowSets) {
            addUnique(layouts, rowsLayout(rows, false));
            addUnique(layouts, rowsLayout(rows, true));
        }
        return layouts;
    }

    private static void addUnique(List<List<RectF>> layouts, List<RectF> layout) {
        for (List<RectF> known : layouts) {
            if (known.equals(layout)) {
                return;
            }
        }
        layouts.add(layout);
    }

    private static List<RectF> rowsLayout(int[] rows, boolean turned) {
        List<RectF> areas = new ArrayList<>();
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r]; c++) {
                float a0 = (float) r / rows.length;
                float a1 = (float) (r + 1) / rows.length;
                float b0 = (float) c / rows[r];
                float b1 = (float) (c + 1) / rows[r];
                areas.add(turned ? new RectF(a0, b0, a1, b1) : new RectF(b0, a0, b1, a1));
            }
        }
        return areas;
    }

    public void setLayout(List<RectF> areas) {
        layout = new ArrayList<>(areas);
        invalidate();
    }

    public List<RectF> getLayout() {
        return layout;
    }

    public void setPieces(List<Bitmap> bitmaps) {
        pieces.clear();
        for (Bitmap bitmap : bitmaps) {
            pieces.add(new Piece(bitmap));
        }
        handling = -1;
        invalidate();
    }

    public int getPieceCount() {
        return pieces.size();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public int getPuzzleBackgroundColor() {
        return backgroundColor;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        this.listener = listener;
    }

    public int getHandlingPiece() {
        return handling;
    }

    public void setHandlingPiece(int index) {
        handling = index >= 0 && index < pieces.size() ? index : -1;
        invalidate();
        if (listener != null) {
            listener.onPieceSelected(handling);
        }
    }

    /** Rotates the chosen piece by these degrees. */
    public void rotate(float degrees) {
        if (handling >= 0) {
            Piece piece = pieces.get(handling);
            piece.rotation = (piece.rotation + degrees) % 360;
            invalidate();
        }
    }

    public void flipHorizontally() {
        if (handling >= 0) {
            pieces.get(handling).flipH = !pieces.get(handling).flipH;
            invalidate();
        }
    }

    public void flipVertically() {
        if (handling >= 0) {
            pieces.get(handling).flipV = !pieces.get(handling).flipV;
            invalidate();
        }
    }

    /** The area of a piece in a whole of this size, inside the borders. */
    public RectF areaOf(int index, int width, int height) {
        RectF f = layout.get(index);
        float half = borderWidth / 2;
        return new RectF(f.left * width + (f.left == 0 ? borderWidth : half),
                f.top * height + (f.top == 0 ? borderWidth : half),
                f.right * width - (f.right == 1 ? borderWidth : half),
                f.bottom * height - (f.bottom == 1 ? borderWidth : half));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPuzzle(canvas, getWidth(), getHeight());
        if (handling >= 0 && handling < layout.size()) {
            canvas.drawRoundRect(areaOf(handling, getWidth(), getHeight()), cornerRadius, cornerRadius, selectPaint);
        }
    }

    private void drawPuzzle(Canvas canvas, int width, int height) {
        canvas.drawColor(backgroundColor);
        int count = Math.min(pieces.size(), layout.size());
        for (int i = 0; i < count; i++) {
            Piece piece = pieces.get(i);
            RectF area = areaOf(i, width, height);
            if (area.width() <= 0 || area.height() <= 0) {
                continue;
            }
            canvas.save();
            Path clip = new Path();
            clip.addRoundRect(area, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clip);
            canvas.drawBitmap(piece.bitmap, pieceMatrix(piece, area), paint);
            canvas.restore();
        }
    }

    private static Matrix pieceMatrix(Piece piece, RectF area) {
        boolean quarter = Math.round(piece.rotation / 90) % 2 != 0;
        float w = quarter ? piece.bitmap.getHeight() : piece.bitmap.getWidth();
        float h = quarter ? piece.bitmap.getWidth() : piece.bitmap.getHeight();
        float scale = Math.max(area.width() / w, area.height() / h);
        Matrix m = new Matrix();
        m.postTranslate(-piece.bitmap.getWidth() / 2f, -piece.bitmap.getHeight() / 2f);
        m.postScale(piece.flipH ? -1 : 1, piece.flipV ? -1 : 1);
        m.postRotate(piece.rotation);
        m.postScale(scale, scale);
        m.postTranslate(area.centerX(), area.centerY());
        return m;
    }

    /** The collage drawn at this size, without the mark of the chosen piece. */
    public Bitmap createBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawPuzzle(new Canvas(bitmap), width, height);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifting of a tap is handled, to choose or release a piece; the library's
        // PuzzleView also lets fingers drag, zoom and swap pieces and move the lines between
        // areas.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < Math.min(pieces.size(), layout.size()); i++) {
                if (areaOf(i, getWidth(), getHeight()).contains(event.getX(), event.getY())) {
                    setHandlingPiece(i == handling ? -1 : i);
                    return true;
                }
            }
            setHandlingPiece(-1);
        }
        return true;
    }
}
