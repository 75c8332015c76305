// Stand-in for the shadow helper library, which can't be had here: set a shadow colour
// resource c, a fill colour d, a side inset a, a corner radius b, a blur radius e, a downward
// shadow offset f and a shape height g (0: the view's), all in pixels, then a(View) the target;
// a() gives that view a background drawing the rounded shape with its shadow.
package com.b.a.a;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class a_2 {
    private int shadowColorRes, fillColor, inset, cornerRadius, blurRadius, offsetY, shapeHeight;
    private View view;

    public void c(int colorRes) { shadowColorRes = colorRes; }

    public void d(int color) { fillColor = color; }

    public void a(int px) { inset = px; }

    public void b(int px) { cornerRadius = px; }

    public void e(int px) { blurRadius = px; }

    public void f(int px) { offsetY = px; }

    public void g(int px) { shapeHeight = px; }

    public void a(View target) { view = target; }

    public void a() {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        paint.setShadowLayer(blurRadius, 0, offsetY, ContextCompat.getColor(view.getContext(), shadowColorRes));
        // Shadow layers on shapes draw only in software before API 28.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new Drawable() {
            private final RectF rect = new RectF();

            @Override
            public void draw(Canvas canvas) {
                Rect bounds = getBounds();
                int height = shapeHeight > 0 ? Math.min(shapeHeight, bounds.height()) : bounds.height();
                rect.set(bounds.left + inset + blurRadius, bounds.top + blurRadius,
                        bounds.right - inset - blurRadius, bounds.top + height - blurRadius - offsetY);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }

            @Override
            public void setAlpha(int alpha) { paint.setAlpha(alpha); }

            @Override
            public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); }

            @Override
            public int getOpacity() { return PixelFormat.TRANSLUCENT; }
        });
    }
}
