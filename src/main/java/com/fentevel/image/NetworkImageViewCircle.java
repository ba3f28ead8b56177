/*
 * Volley NetworkImageView that wraps non-null bitmaps in a RoundedAvatarDrawable. When a stroke
 * size is set, it draws a ring over the centred square of the view. The ring is two circles on one
 * centre: a white one 0.5 px wider is drawn first, then one in strokeColor, so a thin white edge
 * shows on each side.
 */
package com.fentevel.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class NetworkImageViewCircle extends NetworkImageView {
	private Context mContext;
	private int strokeSize = 0;
	private int strokeColor = 0xFFFFD1BF;

	public NetworkImageViewCircle(Context context) {
		super(context);
		mContext = context;
	}

	public NetworkImageViewCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public NetworkImageViewCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void setStrockSize(int _size) {
		this.strokeSize = _size;
	}

	public void setFilter() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		
		// Side of the largest centred square. For a 100x120 view it is 100, with offsets 0 and 10.
		float _size = Math.min(this.getWidth(), this.getHeight());
		float _dx = (this.getWidth() - _size) / 2f;
		float _dy = (this.getHeight() - _size) / 2f;
		
		if(strokeSize > 0){
			// For side 100 and stroke 5 the radius is 47.5, rounded up to 48 when drawn.
			float radius =  (float)Math.min(
					(float)(_size - (strokeSize) )/ 2f,
					(_size - (strokeSize) )/ 2f);
			
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.WHITE);
			p.setAntiAlias(true);
			p.setStrokeWidth(strokeSize+0.5f);
			// strokeSize / 2 is integer division. With stroke 5 the centre sits 47.5 + 2 =
			// 49.5 into the centred square.
			canvas.drawCircle(_dx + (_size -  strokeSize )/ 2f + strokeSize / 2,
					_dy + (_size -  strokeSize)/ 2f  + strokeSize / 2, 
					(int)Math.ceil(radius)			
					, p);

			p.setStyle(Paint.Style.STROKE);
			p.setColor(strokeColor);
			p.setAntiAlias(true);
			p.setStrokeWidth(strokeSize);
			canvas.drawCircle(_dx + (_size -  strokeSize )/ 2f + strokeSize / 2,
					_dy + (_size -  strokeSize)/ 2f  + strokeSize / 2, 
					(int)Math.ceil(radius)			
					, p);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm == null)
			super.setImageBitmap(bm);
		else {
			super.setImageDrawable(new com.fentevel.image.RoundedAvatarDrawable(bm));
		}
	}
}
