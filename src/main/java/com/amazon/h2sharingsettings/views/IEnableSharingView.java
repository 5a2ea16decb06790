/*
 * View callback reporting whether setting sharing finished successfully.
 */
package com.amazon.h2sharingsettings.views;

public interface IEnableSharingView extends IBaseView {
	void onSetSharingComplete(boolean success);
}
