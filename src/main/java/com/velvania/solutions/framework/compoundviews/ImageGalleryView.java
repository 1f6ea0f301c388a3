/*
 * Custom view that reads its gallery settings from layout attributes when inflated: whether to
 * show an indicator and navigation buttons, and the previous, next and indicator drawables. It
 * only stores them in fields; nothing here draws them.
 */
package com.velvania.solutions.framework.compoundviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.velvania.solutions.framework.R;

public class ImageGalleryView extends View{

	private boolean mIndicator, mNavButton;
	private Drawable mDrawablePrev, mDrawableNext, mDrawableIndicator;
	
	public ImageGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageGalleryView, 0, 0);
		
		// Both flags default to true when the layout omits them; an omitted drawable is stored as
		// null.
		mIndicator = a.getBoolean(R.styleable.ImageGalleryView_indicator, true);
		mNavButton = a.getBoolean(R.styleable.ImageGalleryView_navigationButton, true);
		
		mDrawablePrev = a.getDrawable(R.styleable.ImageGalleryView_previousDrawable);
		mDrawableNext = a.getDrawable(R.styleable.ImageGalleryView_nextDrawable);
		mDrawableIndicator = a.getDrawable(R.styleable.ImageGalleryView_indicatorDrawable);
		
	    a.recycle();
	}
}
