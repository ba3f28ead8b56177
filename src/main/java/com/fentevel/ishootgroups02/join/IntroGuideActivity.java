/*
 * Shows a four-page intro guide in a ViewFlipper with four page-indicator icons. A touch listener
 * turns a horizontal swipe into a page change, stopping at the first and last pages instead of
 * wrapping, and then highlights the icon for the page shown. The start button shows a pressed
 * image while held and finishes the screen when clicked.
 */
package com.fentevel.ishootgroups02.join;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.fentevel.ishootgroups02.CommonActivity;
import com.fentevel.ishootgroups02.R;

public class IntroGuideActivity extends CommonActivity {


	/**
	 * Its displayed child index (0 to 3) selects which of ico1 to ico4 gets the highlighted image.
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
    	
    	setContentView(R.layout.activity_intro_guide);
       
    	ico1 = (ImageView)findViewById(R.id.ImageView_Flip1);
    	ico2 = (ImageView)findViewById(R.id.ImageView_Flip2);
    	ico3 = (ImageView)findViewById(R.id.ImageView_Flip3);
    	ico4 = (ImageView)findViewById(R.id.ImageView_Flip4);
    	
    	flipper = (ViewFlipper)findViewById(R.id.viewFlipper);

    	flipper.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean r = false;
				// Returning true only for the flipper consumes ACTION_DOWN, which is needed for
				// this listener to receive the matching ACTION_UP.
				if(v == flipper){
					r = true;
					
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						xAtDown = event.getX();
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						xAtUp = event.getX();
						// A release left of the press moves forward: a press at 300 and release at
						// 100 goes to the next page. A release at the same x changes nothing but
						// the icons.
						if(xAtUp < xAtDown){
							flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
							
							// Clamps at index 3, so a left swipe on the last page does not wrap to
							// the first. The animations are set but no page changes.
							if(flipper.getDisplayedChild() < 3)
								flipper.showNext();
							
						}else if(xAtUp > xAtDown){
							flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
					        flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out));
					        
					        // Likewise clamps at index 0, so a right swipe on the first page stays
					        // there.
					        if(flipper.getDisplayedChild() > 0)
					        	flipper.showPrevious();
						}
					}
					// On every touch event, all icons are reset to the normal image, then the
					// switch highlights only the current page.
					ico1.setImageResource(R.drawable.ic_igu_n);
					ico2.setImageResource(R.drawable.ic_igu_n);
					ico3.setImageResource(R.drawable.ic_igu_n);
					ico4.setImageResource(R.drawable.ic_igu_n);
					switch(flipper.getDisplayedChild()){
						case 0 :
							ico1.setImageResource(R.drawable.ic_igu_o);
							break;
						case 1 :
							ico2.setImageResource(R.drawable.ic_igu_o);
							break;
						case 2 :
							ico3.setImageResource(R.drawable.ic_igu_o);
							break;
						case 3 :
							ico4.setImageResource(R.drawable.ic_igu_o);
							break;
						default :
							break;
					}
				}
				return r;
			}
		});

    	// Swaps the button between its pressed and normal images on press and release. Returning
    	// false leaves the event unconsumed, so the click listener below still fires.
    	findViewById(R.id.ImageView_Go).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((ImageView)findViewById(R.id.ImageView_Go)).setImageResource(R.drawable.btn_start_d);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					((ImageView)findViewById(R.id.ImageView_Go)).setImageResource(R.drawable.btn_start_n);
				}
				
				return false;
			}
		});
    	findViewById(R.id.ImageView_Go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing is the only action, so whatever screen is underneath becomes visible.
				finish();
				
			}
		});


    }
	/**
	 * Carry the press position from ACTION_DOWN to the later ACTION_UP. xAtDown keeps its previous
	 * value, initially 0, if no DOWN was recorded.
	 */
	float xAtDown;
	float xAtUp;
}
