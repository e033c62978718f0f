/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry this
 * project reaches serves: a small working replacement written from MediaPlayerActivity's calls.
 * The activity's content moves into this view; the menu is a pane on the mode's side that
 * showMenu and toggle show or hide, leaving the behind offset of the content in view. There is
 * no touch dragging; shadow, fade and touch mode are kept as plain settings.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout content;
	private final FrameLayout menu;
	private int mode;
	private int behindOffset;
	private int touchModeAbove;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		menu = new FrameLayout(context);
		menu.setBackgroundColor(Color.DKGRAY);
		menu.setVisibility(View.GONE);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(menu);
		layoutMenu();
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutMenu();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		layoutMenu();
	}

	private void layoutMenu() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, mode == RIGHT ? Gravity.RIGHT
						: Gravity.LEFT);
		if (mode == RIGHT)
			params.leftMargin = behindOffset;
		else
			params.rightMargin = behindOffset;
		menu.setLayoutParams(params);
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, and the children of android.R.id.content always move. The library
		// does that only for SLIDING_CONTENT; for SLIDING_WINDOW it moves the decor view's content
		// instead.
		ViewGroup parent = (ViewGroup) activity
				.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu with the activity's inflater, so that fragment tags in it work. */
	public void setMenu(int layoutRes) {
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		menu.removeAllViews();
		menu.addView(inflater.inflate(layoutRes, menu, false));
	}

	public void showMenu() {
		// Shows the menu at once; the library's showMenu slides it in with an animation.
		menu.setVisibility(View.VISIBLE);
	}

	public void toggle() {
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE
				: View.VISIBLE);
	}
}
