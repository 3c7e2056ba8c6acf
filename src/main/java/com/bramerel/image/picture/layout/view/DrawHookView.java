/*
 * Animates a check mark inside a circle. Each onDraw adds 5 to progress and draws an arc from 265°
 * sweeping 360*progress/100 degrees, so the circle closes after 20 frames. Each later frame grows
 * the short stroke in five steps, and then the long stroke. postInvalidateDelayed(1) drives frames
 * until the long stroke passes its limit, after which every draw calls onDrawFinished, repeated
 * redraws included. The counters are never reset, so the animation plays once per instance.
 */
package com.bramerel.image.picture.layout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bramerel.image.picture.layout.R;

public class DrawHookView extends View {
    /**
     * 所画的进度，画完一圈为100
     */
    private int progress = 0;
    /**
     * 底部小直线
     */
    private float hookShortLength = 0;
    /**
     * Downward Y travel of the short stroke, kept at 1.2 times its X length.
     */
    private float hookShortOffsetY = 0;
    /**
     * 底部大直线
     */
    private float hookLongLength = 0;
    /**
     * Negative, so the long stroke rises by 1.2 times its X growth.
     */
    private float hookLongOffsetY = 0;
    /**
     * 对号线宽与圈圈线宽常量
     */
    private int circleStrokeWidth;
    private int hookStrokeWidth;
    private int lineOffset;
    private DrawHookListener drawHookListener;

    public DrawHookView(Context context) {
        super(context);
        loadDimensions();
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDimensions();
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDimensions();
    }

    public void setDrawHookListener(DrawHookListener listener) {
        this.drawHookListener = listener;
    }

    /**
     * 从资源文件读入长度参数
     */
    private void loadDimensions() {
        circleStrokeWidth = getResources().getDimensionPixelSize(R.dimen.hookview_circle_stroke_width);//圈圈线宽
        hookStrokeWidth = getResources().getDimensionPixelSize(R.dimen.hookview_hook_stroke_width);//对勾线宽
        lineOffset = getResources().getDimensionPixelSize(R.dimen.hookview_line_offset);//长线起点相对短线终点的X轴偏移
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Advances per frame, not per unit of time. Past 100 the sweep exceeds 360 degrees,
            // which still draws a full circle.
            progress = progress + 5;
            //先画圈圈
            Paint circlePaint = new Paint();
            circlePaint.setColor(getResources().getColor(R.color.theme_color_accent));
            circlePaint.setStrokeWidth(circleStrokeWidth);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setAntiAlias(true);
            //后画对勾（一条短线、一条长线）
            Paint hookPaint = new Paint();
            hookPaint.setColor(getResources().getColor(R.color.theme_color_accent));
            hookPaint.setStrokeWidth(hookStrokeWidth);
            hookPaint.setStyle(Paint.Style.STROKE);
            hookPaint.setAntiAlias(true);
            //计算坐标位置信息
            float x = getWidth() / 2f;
            float y = getWidth() / 4f;
            // Example: a width of 200 px with an 8 px circle stroke gives centre 100, radius 92
            // and a short stroke starting at X 50.
            float radius = getWidth() / 2f - circleStrokeWidth;
            //画进度圈：第一个参数是外接矩形，第二个参数是起始角度265°，第三个参数是扫过的角度（一圈为360度），
            // 第四个参数false表示不连接圆心，第五个是Paint
            canvas.drawArc(new RectF(x - radius - 1, x - radius - 1, x + radius + 1, x + radius + 1),
                    265, 360 * progress / 100, false, circlePaint);
            //当画完一圈时，也就是progress等于100的时候，开始画对勾
            if (progress >= 100) {
                //先画短线，每次长度增加（9*radius/10-y）/5
                if (hookShortLength + y < 9 * radius / 10) {
                    // In that example the target is 9*92/10 = 82.8, so each step adds (82.8-50)/5
                    // = 6.56 to X and 7.872 to Y, reaching 82.8 after about five frames.
                    float hookStep = (9 * radius / 10 - y) / 5;
                    hookShortLength = hookShortLength + hookStep;
                    hookShortOffsetY = hookShortOffsetY + 1.2f * hookStep;
                }
                canvas.drawLine(y, x, y + hookShortLength, x + hookShortOffsetY, hookPaint);
                //短线画完后画长线，起点向左偏移lineOffset，从下往上画
                if (hookShortLength + y >= 9 * radius / 10) {
                    if (hookShortLength + y + hookLongLength <= 3 * radius / 2) {
                        // In the example each step is (138-82.8)/5 = 11.04. Because the test above
                        // uses <=, a sum landing on 138 can take one more step before stopping.
                        float longHookStep = (3 * radius / 2 - 9 * radius / 10) / 5;
                        hookLongLength = hookLongLength + longHookStep;
                        hookLongOffsetY = hookLongOffsetY - 1.2f * longHookStep;
                    }
                }
                // Starts lineOffset pixels left of the short stroke's end, so the two strokes
                // overlap at the joint.
                canvas.drawLine(y + hookShortLength - lineOffset, x + hookShortOffsetY,
                        y + hookShortLength + hookLongLength, x + hookShortOffsetY + hookLongOffsetY, hookPaint);

            }
            // Uses the same test as the long-stroke growth, so frames continue until that stroke
            // has gone past 3*radius/2.
            if (hookShortLength + y + hookLongLength <= 3 * radius / 2) {
                postInvalidateDelayed(1);
            } else {//对勾画完后通知监听器
                if (drawHookListener != null) {
                    drawHookListener.onDrawFinished();
                }
            }
        } catch (Exception e) {
        }
    }

    public interface DrawHookListener{
        void onDrawFinished();
    }
}
