package com.rennotia.kangGo.refreshList;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	/**
	 * Set the Drawable to be used in the animation for the Header/Footer
	 * Loading View.
	 * 
	 * @param drawable
	 *            - Drawable to use
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Set the label which is shown when the user is pulling the View, but has
	 * not pulled far enough to refresh.
	 * 
	 * @param pullLabel
	 *            - Label to Show when the user is pulling.
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the label to be used when the View is currently refreshing.
	 * 
	 * @param refreshingLabel
	 *            - Label to show when the user is refreshing.
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the label which is shown when the user has pulled far enough to
	 * refresh, but hasn't let go yet.
	 * 
	 * @param releaseLabel
	 *            - Label to show when the user has pulled far enough
	 *            to refresh.
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the 'Last Updated Text'.
	 * 
	 * @param lastUpdatedText
	 *            - The label to show to the user.
	 */
	public void setLastUpdatedLabel(CharSequence lastUpdatedText);
}
