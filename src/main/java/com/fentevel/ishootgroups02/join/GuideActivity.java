/*
 * Shows a four-page guide in a ViewFlipper with four page-indicator icons. One touch listener on
 * the flipper records where a swipe starts and ends, flips forward or back with push animations,
 * and then lights the icon for the page now shown. The close button just finishes the screen. The
 * other button turns off the DataManager show-guide setting and calls saveLoginInfo before
 * finishing.
 */
package com.fentevel.ishootgroups02.join;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.fentevel.DataManager;
import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;


/**
 * 
 * 가이드 페이지
 *
 */
public class GuideActivity extends CommonActivity {
	
	/**
	 * Holds the guide pages. Its displayed child index (0 to 3) picks which of ico1 to ico4 is
	 * highlighted.
	 */
	private ViewFlipper flipper;
	private ImageView ico1;
	private ImageView ico2;
	private ImageView ico3;
	private ImageView ico4;
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}

    @Override
	protected void onStop() {
    	super.onStop();
    }
    
	@Override
    protected void onCreate (Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.activity_guide);
       
    	ico1 = (ImageView)findViewById(R.id.ImageView_Flip1);
    	ico2 = (ImageView)findViewById(R.id.ImageView_Flip2);
    	ico3 = (ImageView)findViewById(R.id.ImageView_Flip3);
    	ico4 = (ImageView)findViewById(R.id.ImageView_Flip4);
    	
    	flipper = (ViewFlipper)findViewById(R.id.viewFlipper);
    	
    	flipper.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean r = false;
				// Returning true only for the flipper consumes ACTION_DOWN, which Android requires
				// before it delivers the later ACTION_UP of the same gesture to this listener.
				if(v == flipper){
					r = true;
					
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						xAtDown = event.getX();
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						xAtUp = event.getX();
						// A smaller x on release means the finger moved left: a press at 300 and
						// release at 100 shows the next page, and the reverse shows the previous
						// one. Equal values flip nothing but still refresh the icons.
						if(xAtUp < xAtDown){
							flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
							// showNext has no bound check here, so ViewFlipper wraps from the last
							// page back to the first, and showPrevious wraps the other way.
							flipper.showNext();
						}else if(xAtUp > xAtDown){
							flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
					        flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out));
					        flipper.showPrevious();
						}
					}
					// Every touch event, including moves, resets all four icons to the normal
					// image before the switch below re-highlights the current page.
					ico1.setImageResource(R.drawable.ic_gu_n);
					ico2.setImageResource(R.drawable.ic_gu_n);
					ico3.setImageResource(R.drawable.ic_gu_n);
					ico4.setImageResource(R.drawable.ic_gu_n);
					// Only children 0 to 3 have an icon. Any further child falls into default and
					// leaves every icon unhighlighted.
					switch(flipper.getDisplayedChild()){
						case 0 :
							ico1.setImageResource(R.drawable.ic_gu_o);
							break;
						case 1 :
							ico2.setImageResource(R.drawable.ic_gu_o);
							break;
						case 2 :
							ico3.setImageResource(R.drawable.ic_gu_o);
							break;
						case 3 :
							ico4.setImageResource(R.drawable.ic_gu_o);
							break;
						default :
							break;
					}
				}
				return r;
			}
		});
    	findViewById(R.id.ImageView_Close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	findViewById(R.id.ImageView_Dis).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the show-guide setting first so that the following saveLoginInfo call
				// receives the updated value before the activity closes.
				DataManager.getInstance().setShowGuide(false);
				DataManager.getInstance().saveLoginInfo(getApplicationContext());
				finish();
			}
		});
    }
	/**
	 * Shared between the separate DOWN and UP events of one swipe. xAtDown keeps its last value, 0
	 * at first, if an UP arrives without a recorded DOWN.
	 */
	float xAtDown;
	float xAtUp;
}
