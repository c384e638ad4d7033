package syrato.joggycoach.Drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import syrato.joggycoach.GlolbalVariables.Const;

/**
 * Progress drawable of the settings SeekBars: a track filled up to the value, with the value and
 * its units written on the track. The label keeps to the half away from the thumb: the right
 * end while the value is in the lower half, the left end otherwise, and it slides over when the
 * value crosses the middle.
 */
public class AnimateSeekBarDrawable extends Drawable {
	private final int max;
	private final String units;
	private boolean lowerHalf;
	private float labelPos; // 0: label at the left end, 1: at the right end
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float textSize;
	private int alpha = 255; // lowered by the SeekBar while it is disabled

	/**
	 * lowerHalf tells whether the starting value is below max / 2, so the label starts on the
	 * right side.
	 */
	public AnimateSeekBarDrawable(Resources res, boolean lowerHalf, int max, String units) {
		this.lowerHalf = lowerHalf;
		this.labelPos = lowerHalf ? 1 : 0;
		this.max = max;
		this.units = units;
		textSize = 12 * res.getDisplayMetrics().scaledDensity;
	}

	/**
	 * The SeekBar sets the level from its progress: 10000 is max.
	 */
	@Override
	protected boolean onLevelChange(int level) {
		lowerHalf = level < 5000;
		invalidateSelf();
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float h = Math.min(b.height(), textSize * 1.6f);
		RectF track = new RectF(b.left, b.centerY() - h / 2, b.right, b.centerY() + h / 2);
		paint.setStyle(Paint.Style.FILL);
		setPaintColor(Color.DKGRAY);
		canvas.drawRoundRect(track, h / 2, h / 2, paint);
		setPaintColor(Const.orangeColor);
		canvas.drawRoundRect(new RectF(track.left, track.top, track.left + track.width() * getLevel() / 10000, track.bottom), h / 2, h / 2, paint);

		// Moves the label a tenth of the way per frame toward its side.
		float target = lowerHalf ? 1 : 0;
		if (labelPos != target) {
			labelPos = labelPos < target ? Math.min(target, labelPos + 0.1f) : Math.max(target, labelPos - 0.1f);
			invalidateSelf();
		}
		String label = Math.round(getLevel() * (float) max / 10000) + units;
		setPaintColor(Color.WHITE);
		paint.setTextSize(textSize);
		float room = track.width() - h - paint.measureText(label);
		canvas.drawText(label, track.left + h / 2 + Math.max(0, room) * labelPos, b.centerY() + textSize / 3, paint);
	}

	private void setPaintColor(int color) {
		paint.setColor(color);
		paint.setAlpha(Color.alpha(color) * alpha / 255);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
