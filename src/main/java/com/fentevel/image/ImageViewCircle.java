/*
 * ImageView that shows images cut to a circle. setImageURI loads the bitmap through the content
 * resolver, masks it with getCircleBitmap and scales a square thumbnail; setImageBitmap wraps
 * bitmaps in a RoundedAvatarDrawable. onDraw stores the view width in tmpImgSize, which sets the
 * thumbnail side for the next setImageURI (400 before the first draw). A white ring is drawn only
 * when strokeSize is positive.
 */
package com.fentevel.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewCircle extends ImageView {
	private Context mContext;
	private int strokeSize = 0;
	private int tmpImgSize = 400;

	public ImageViewCircle(Context context) {
		super(context);
		mContext = context;
		// Clears the will-not-draw flag so onDraw runs for this view; the other constructors do
		// the same.
		setWillNotDraw(false);
	}

	public ImageViewCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setWillNotDraw(false);
	}

	public ImageViewCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setWillNotDraw(false);
	}

	public void setStrockSize(int _size) {
	}

	public void setFilter() {
		// Overlays semi-transparent black (alpha 150 of 255) on the image to darken it.
		setColorFilter(Color.argb(150, 0, 0, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		tmpImgSize = this.getWidth();
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);

		if(strokeSize > 0){
			// For width 100 and stroke 4, radius is (100 - 2) / 2 = 49 and the centre is 96 / 2 +
			// 2 = 50, the middle of the view.
			int radius = Math.min(
					(tmpImgSize - (strokeSize - 2)) / 2,
					(tmpImgSize - (strokeSize - 2)) / 2);
			p.setXfermode(null);
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.WHITE);
			p.setStrokeWidth(strokeSize);
			canvas.drawCircle((tmpImgSize - strokeSize)/2 + strokeSize/2, (tmpImgSize - strokeSize)/2 +  strokeSize/2,  radius ,p);
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		// A null URI goes to the superclass unchanged.
		if (uri == null)
			super.setImageURI(uri);
		else {
			Bitmap thumbImage = null;
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(
						mContext.getContentResolver(), uri);

				if (bitmap != null) {
					Bitmap circleBitmap = getCircleBitmap(bitmap);
					// extractThumbnail centre-crops and scales to a square of side tmpImgSize, so
					// a non-square source loses its edges.
					thumbImage =    ThumbnailUtils.extractThumbnail(circleBitmap, tmpImgSize, tmpImgSize);
					// Calls the superclass directly, so the thumbnail is not wrapped in a
					// RoundedAvatarDrawable by the override below.
					super.setImageBitmap(thumbImage);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Sets whatever thumbnail was produced, which is null if loading or masking threw
				// first.
				super.setImageBitmap(thumbImage);
			}
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm == null)
			super.setImageBitmap(bm);
		else {
			super.setImageDrawable(new RoundedAvatarDrawable(bm));
		}
	}

	/**
	 * Output has the input's size and is transparent outside a circle centred at (width/2,
	 * height/2).
	 */
	public Bitmap getCircleBitmap(Bitmap bitmap) {
		// ARGB_8888 keeps an alpha channel, so pixels outside the mask stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		// Uses the smaller half-side. For a 300x200 input, the radius is 100 and the centre is
		// (150,100).
		float radius = Math.min(bitmap.getWidth() / 2, bitmap.getHeight() / 2);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		int r = bitmap.getWidth() / 2;
		
		// draw the circle mask, then keep only the bitmap pixels inside it
		canvas.drawCircle(r, bitmap.getHeight() / 2, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

}
