package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ENViews play button, which no registry serves: a plain view that draws a pause
 * sign while playing and a play triangle otherwise, fading the new shape in over the duration.
 */
public class ENPlayView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mPlaying;
    private int mDuration;

    public ENPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void play() {
        setPlaying(true);
    }

    public void pause() {
        setPlaying(false);
    }

    private void setPlaying(boolean playing) {
        if (mPlaying != playing) {
            mPlaying = playing;
            setAlpha(0f);
            animate().alpha(1f).setDuration(mDuration);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        if (mPlaying) {
            canvas.drawRect(w * 0.3f, h * 0.25f, w * 0.43f, h * 0.75f, mPaint);
            canvas.drawRect(w * 0.57f, h * 0.25f, w * 0.7f, h * 0.75f, mPaint);
        } else {
            mPath.reset();
            mPath.moveTo(w * 0.35f, h * 0.25f);
            mPath.lineTo(w * 0.75f, h * 0.5f);
            mPath.lineTo(w * 0.35f, h * 0.75f);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
