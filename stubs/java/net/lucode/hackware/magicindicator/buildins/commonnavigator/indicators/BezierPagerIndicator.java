// Stand-in for MagicIndicator's BezierPagerIndicator: a dot under the selected title that slides with swipes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class BezierPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private float offset;

    public BezierPagerIndicator(Context context) {
        super(context);
    }

    public void setColors(int... colors) {
        // Keeps only the first colour; the library blends the colours across pages.
        paint.setColor(colors[0]);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ViewGroup titles = (ViewGroup) ((ViewGroup) getParent()).getChildAt(0);
        View from = titles.getChildAt(position);
        View to = titles.getChildAt(position + 1);
        if (from == null) {
            return;
        }
        float x = (from.getLeft() + from.getRight()) / 2f;
        if (to != null) {
            x += ((to.getLeft() + to.getRight()) / 2f - x) * offset;
        }
        float radius = 3 * getResources().getDisplayMetrics().density;
        // One circle only; the library draws two circles joined by Bezier curves.
        canvas.drawCircle(x, getHeight() - 2 * radius, radius, paint);
    }
}
