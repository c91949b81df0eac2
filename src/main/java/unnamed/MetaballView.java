/*
 * Draws two filled circles joined by a band with concave sides. buildPath finds two points on each
 * circle, on a line through the centre perpendicular to the line joining the centres, and links
 * them with quadratic curves that bend toward the midpoint; onDraw fills that path and then both
 * circles with one Paint. The circles are the mutable CirclePoint objects returned by the getters,
 * so changes show at the next draw. The view starts transparent, startAnimation scales and fades
 * it in, and setIndicatorColor recolours and redraws it.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class MetaballView extends View {

    private CirclePoint startPoint;
    private CirclePoint endPoint;
    private Path path;
    private Paint paint;

    public MetaballView(Context context) {
        this(context, null);
    }

    public MetaballView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MetaballView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // Alpha starts at 0, so the view stays invisible until startAnimation fades it in.
        this.setAlpha(0);
        startPoint = new CirclePoint();
        endPoint = new CirclePoint();
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
    }

    /**
     * With θ = atan(dy/dx), the angle of the line between the centres, each radius splits into
     * r·sinθ and r·cosθ, the parts of an offset perpendicular to that line. For example, centres
     * (0,0) and (100,0) with radii 20 and 10 give θ = 0, so A = (0,20), B = (0,-20), C = (100,10)
     * and D = (100,-10).
     */
    private void buildPath() {
        //方程：(x - x0)^2 + (y - y0)^2 = r^2

        float r0r1 = (float) (startPoint.getRadius() * Math.sin(Math.atan((endPoint.getY() - startPoint.getY())
                / (endPoint.getX() - startPoint.getX()))));
        float r0r0 = (float) (startPoint.getRadius() * Math.cos(Math.atan((endPoint.getY() - startPoint.getY())
                / (endPoint.getX() - startPoint.getX()))));

        // When the centres share an x, dy/dx is ±infinity in float arithmetic and atan gives ±π/2,
        // so the offsets become horizontal.
        float r1r1 = (float) (endPoint.getRadius() * Math.sin(Math.atan((endPoint.getY() - startPoint.getY())
                / (endPoint.getX() - startPoint.getX()))));
        float r1r0 = (float) (endPoint.getRadius() * Math.cos(Math.atan((endPoint.getY() - startPoint.getY())
                / (endPoint.getX() - startPoint.getX()))));


        // 描点 ( A、B、C、D 点)
        float PAx = startPoint.getX() - r0r1;
        float PAy = startPoint.getY() + r0r0;

        // A and C sit on one side of the centre line, B and D on the other, so A–C and B–D become
        // the band's two edges.
        float PBx = startPoint.getX() + r0r1;
        float PBy = startPoint.getY() - r0r0;

        float PCx = endPoint.getX() - r1r1;
        float PCy = endPoint.getY() + r1r0;

        float PDx = endPoint.getX() + r1r1;
        float PDy = endPoint.getY() - r1r0;


        // 描点 ( O 点)
        float POx = (endPoint.getX() + startPoint.getX()) / 2;
        // The midpoint O serves as the control point for both curves, pulling each edge toward the
        // centre line.
        float POy = (endPoint.getY() + startPoint.getY()) / 2;

        // 画贝塞尔曲线，连接 ( A、 C 点；B、 D 点)
        path.reset();
        // The outline runs from A along a curve to C, straight to D, along a curve back to B, then
        // closes at A.
        path.moveTo(PAx, PAy);
        path.quadTo(POx, POy, PCx, PCy);
        path.lineTo(PDx, PDy);
        path.quadTo(POx, POy, PBx, PBy);
        path.lineTo(PAx, PAy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //先建立路径，再绘制路径，再绘制两个圆
        buildPath();
        // The path is filled first; A–B and C–D are diameters of their circles, so each circle
        // drawn afterwards covers its straight end.
        canvas.drawPath(path, paint);
        canvas.drawCircle(startPoint.getX(), startPoint.getY(), startPoint.getRadius(), paint);
        canvas.drawCircle(endPoint.getX(), endPoint.getY(), endPoint.getRadius(), paint);
        super.onDraw(canvas);
    }

    public void startAnimation() {
        // The pivot takes the start circle's x and the end circle's y, so both points must be set
        // before this call.
        this.setPivotX(getStartPoint().getX());
        this.setPivotY(getEndPoint().getY());

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 0.3f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 0.3f, 1f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0, 1f);

        // All three animations run together for 500 ms after a 300 ms delay, and the overshoot
        // carries the scale briefly past 1 before it settles.
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setStartDelay(300);
        animatorSet.start();
    }

    /**
     * Returns the live object, so a caller's changes to it take effect at the next draw.
     */
    public CirclePoint getStartPoint() {
        return startPoint;
    }

    public CirclePoint getEndPoint() {
        return endPoint;
    }

    /**
     * Only changes the paint; nothing is redrawn until the next draw.
     */
    public void setColor(int color) {
        this.paint.setColor(color);
    }

    /**
     * Called by name by SpringIndicator's colour ObjectAnimator ("indicatorColor").
     */
    public void setIndicatorColor(int color) {
        // Invalidates after recolouring so each animated step appears.
        setColor(color);
        invalidate();
    }
}
