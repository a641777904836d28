/*
 * A three-state check box built from two centered ImageViews, an empty circle underneath and a
 * check mark on top, with status 0 for off, 0.5 for half and 1 for on. The initial status,
 * clickability and enabled state come from XML attributes. setStatus shows a fixed image when the
 * value is unchanged. Otherwise it picks one of six frame animations from the old and new values
 * through transitionType, plays it once and blocks input for 250 ms.
 */
package com.transsion.clean.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.AppLogger;
import unnamed.AppResources;

/**
 *三态按钮，未选中，半选中，完全选中，也有动画。
 */
public class TripCheckBox extends RelativeLayout {

    private Context context;        
    private ImageView circleView;        //空心圆
    private ImageView checkView;        // 半选中、完全选中的勾
    /**
     * Holds 0 for off, 0.5 for half and 1 for on; it is set from attributes only when attrs is
     * non-null, otherwise it stays 0.
     */
    private float status;
    
    public TripCheckBox(Context context) {
        super(context);
        this.init(context,null,0);
    }

    public TripCheckBox(Context context, AttributeSet attrs) {
    	super(context, attrs);
        this.init(context,attrs,0);
    }

    public TripCheckBox(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        this.init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        this.circleView = new ImageView(context);
        this.checkView = new ImageView(context);
        
        // Only the check view gets an image here; the circle view stays empty until
        // setTriCheckBoxEnable assigns one.
        this.checkView.setImageResource(AppResources.drawable.tripcheckbox_018);

        this.circleView.setLayoutParams(layoutParams);
        this.checkView.setLayoutParams(layoutParams);

        this.addView(this.circleView);
        this.addView(this.checkView);
        
        float status = 0;
        boolean clickable = true;
        if (attrs != null) {
        	// defStyle is passed as the default style attribute and 0 as the default style
        	// resource; the array is recycled once it has been read.
        	TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.TripCheckBox, defStyle, 0);
        	status = typedArray.getFloat(AppResources.styleable.TripCheckBox_status, 0);
            clickable = typedArray.getBoolean(AppResources.styleable.TripCheckBox_clickable, true);
            this.setEnabled(typedArray.getBoolean(AppResources.styleable.TripCheckBox_enable, true));
            
            AppLogger.log("TripCheckBox","TripCheckBox: "+status);
            this.status = status;
            typedArray.recycle();
        } 
        setClickable(clickable);
        
        
    }
    
    public void setTriCheckBoxEnable(boolean enable){
    	setEnabled(enable);
    	// Disabling swaps both views to disabled images; enabling restores only the circle, so the
    	// check keeps its disabled image until setStatus sets another.
    	if(!enable){
    		checkView.setImageResource(AppResources.drawable.gou_disable);
    		circleView.setImageResource(AppResources.drawable.empty_circle_disable);
    	}else{
    		circleView.setImageResource(AppResources.drawable.empty_circle_enable);
    	}
    }
    
    public void setStatus(float status){
		// Exact float comparison works because 0, 0.5 and 1 are held exactly as floats; an
		// unchanged value redraws the static image without animation.
		if(this.status == status)
		{
			circleView.setVisibility(View.VISIBLE);
			if (status == 1) {
				checkView.setImageResource(AppResources.drawable.tripcheckbox_001);		
			} else if (status == 0.5) {
				checkView.setImageResource(AppResources.drawable.tripcheckbox_009);
			} else {
				// Any value other than 1 or 0.5 shows this image and hides the circle.
				checkView.setImageResource(AppResources.drawable.tripcheckbox_018);	
				circleView.setVisibility(View.INVISIBLE);
			}
			return;
		}
		
		// The animation is chosen from the old value, so the field is updated only afterwards.
		animateStatus(this.status,status);		
		this.status = status;
		
    }
    
    public float getStatus() {
    	return this.status;
    }

	
	private void animateStatus(float srcStatus, float destStatus) {
		int id = 0;
		// Codes map to animator ids by number; for example, going from 0 to 1 gives code 6 and
		// animator_6, while code 0 leaves id at 0 and nothing plays.
		switch (transitionType(srcStatus, destStatus))
        {
            case 1:            
            	id = AppResources.drawable.animator_1;		            	
                break;

            case 2:
	            id = AppResources.drawable.animator_2;		        	
                break;

            case 4:
                // half->on
                id = AppResources.drawable.animator_4;
                break;
            case 3:
                // half->off
	            id = AppResources.drawable.animator_3;		            	
                break;

            case 5:
                // off->half
                id = AppResources.drawable.animator_5;
                break;

            case 6:                
            	id = AppResources.drawable.animator_6;		        	
                break;

            default:
                break;
        }

		if(id != 0){
			this.checkView.setImageResource(id);
			// The cast expects each animator resource to be a frame animation; one-shot makes it
			// stop on its last frame.
			AnimationDrawable draw = (AnimationDrawable) this.checkView.getDrawable();
			if (draw != null) {
                draw.setOneShot(true);
                draw.start();
                // Disabling for 250 ms blocks input while the animation plays; the callback then
                // enables the view whatever its state was before.
                setEnabled(false);
                postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 setEnabled(true);
					}
				}, 250);
            }
		}
		
	}
    
    public void setTripClickable(boolean clickable) {
    	setClickable(clickable);
    }
    
    /**
     * Any source other than 1 or 0 counts as half, and from on any target other than 0 counts as
     * half; for example, going from 1 to 0.3 returns 2.
     */
    private int transitionType(float srcStatus, float destStatus)
    {
        if (srcStatus == destStatus)
        {
            return 0;
        }
        else if (srcStatus == 1.0f)
        {
            if (destStatus == 0.0f) // on->off
            {
                return 1;
            }
            else                    // on->half
            {
                return 2;
            }
        }
        else if (srcStatus == 0.0f)
        {
            if (destStatus == 0.5f) // off->half
            {
                return 5;
            }
            else // off->on
            {                
                return 6;
            }
        }

        // status: half
        if (destStatus == 0.0f)     // half->off
        {
            return 3;
        }

        // half->on
        return 4;
    }
}
