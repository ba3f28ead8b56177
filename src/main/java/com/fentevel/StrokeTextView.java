/*
 * Draws TextView text with an outline by changing the text paint's style before the normal draw.
 * Mode 1, the default, thickens each glyph with a round-joined stroke of the set size in one pass.
 * Mode 2 first draws a translucent contrasting outline, then restores the colors and draws the
 * plain fill over it.
 */
package com.fentevel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeTextView extends TextView {
	private final int STROKE_ON = 1;
	private final int STROKE_INV = 2;
	private int _stroke = STROKE_ON;
	private float _strokeSize = 3.5f;

	public StrokeTextView(Context context)
	{
		this(context, null);
	}

	public StrokeTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{		
		if(_stroke == STROKE_ON) {
			getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
			getPaint().setStrokeJoin(Paint.Join.ROUND);
	        getPaint().setStrokeWidth(_strokeSize); 
	
		} else if(_stroke == STROKE_INV) {
			
			ColorStateList states = getTextColors();
			int[] nullstates = new int[0];
			
			getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
			getPaint().setStrokeJoin(Paint.Join.ROUND);
	        getPaint().setStrokeWidth(3.3f); 	        
	        
	        // Integer.toHexString of opaque black 0xff000000 gives "ff000000", so only that
	        // default color gets a translucent white outline and every other color a translucent
	        // black one.
	        if("ff000000".equalsIgnoreCase(Integer.toHexString(states.getColorForState(nullstates, Color.TRANSPARENT)))) {
	        	setTextColor(0xccffffff);
	        		
	        } else {
	        	setTextColor(0xcc000000);
	        }
	        
			super.onDraw(canvas);	
			
            // Switching back to FILL and restoring the saved colors lets the draw after the branch
            // paint the text body on top of the outline.
            getPaint().setStyle(Paint.Style.FILL); 							
            setTextColor(states);
			
		}

		super.onDraw(canvas);
	}
	
	public void setStrokeMode(int _set) {
		_stroke = _set;
	}
	
	public void setStrokeSize(float _set) {
		_strokeSize = _set;
	}
}
