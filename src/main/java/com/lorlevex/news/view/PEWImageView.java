/*
 * Configures a view built on ArticleListAdapter from layout attributes: it sets inherited state to
 * defaults, reads the flip mode, live-update flag and interpolator choice from the PEW_IMAGE_VIEW
 * styleable, and then refreshes the parallax.
 */
package com.lorlevex.news.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import parallax.ArticleListAdapter;
import parallax.AutoMigrationStep;

public class PEWImageView extends ArticleListAdapter {

	public PEWImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		reverseX = false;
		reverseY = false;
		liveUpdate = false;
		offsetX = 0;
		offsetY = 0;
		interpolator = new LinearInterpolator();
		scrollChangedListener = null;
		globalLayoutListener = null;
		drawListener = null;

		// Attributes are read only outside the layout editor; in edit mode the defaults set above
		// stay in place.
		if (!isInEditMode()) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AutoMigrationStep.PEW_IMAGE_VIEW);

			// When the attribute is absent it defaults to 1. Modes 0 and 1, and any value outside
			// 0 to 4, leave both reverse flags false.
			int flip=typedArray.getInt(5, 1);
			liveUpdate=typedArray.getBoolean(6, false);
			
			boolean flipHorizontal=typedArray.getBoolean(0, false);
			boolean flipVertical=typedArray.getBoolean(1, false);

			reverseX=false;
			reverseY=false;
			switch(flip){
				case 0:break;
				case 1:break;
				case 2: reverseX=true;break;
				case 3: reverseY=true;break;
				case 4: reverseX=true;reverseY=true;break;
			}

			updateParallax();

			// Values 0 to 7 each select one interpolator; any other value keeps the
			// LinearInterpolator already assigned above.
			switch(typedArray.getInt(2, 0)){
				case 0: interpolator=new LinearInterpolator();break;
				case 1: interpolator=new AccelerateDecelerateInterpolator();break;
				case 2: interpolator=new AccelerateInterpolator();break;
				case 3: interpolator=new AnticipateInterpolator();break;
				case 4: interpolator=new AnticipateOvershootInterpolator();break;
				case 5: interpolator=new BounceInterpolator();break;
				case 6: interpolator=new DecelerateInterpolator();break;
				case 7: interpolator=new OvershootInterpolator();break;
			}
			// The TypedArray is recycled only after every attribute has been read from it.
			typedArray.recycle();
		}
		
		// Runs in both edit mode and normal mode, so the parallax and the Y reversal are applied
		// with whatever values were settled above.
		updateParallax();
		setReverseY(reverseY);
	}

}
