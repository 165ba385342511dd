/*
 * Status panel that inflates one layout holding a progress bar, a title text and an error text. It
 * switches between a busy state, where the progress bar and title show, and an error state, where
 * only the error text shows. Each show method sets the visibility of all three child views, so the
 * panel's look depends only on the last method called.
 */
package org.zendeno.liveplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zendeno.R;

public class ErrorPage extends RelativeLayout {

	private Context mContext;

	private ProgressBar progressBar;

	private Boolean bShowProcess = false;
	private Boolean bShowError = false;
	private Boolean bShowusberr = false;
	private Boolean bShowSearch = false;
	private TextView mTextMsg, mErrorMsg;

	public ErrorPage(Context context) {
		super(context);
		this.mContext = context;
		this.initChildView();
	}

	public ErrorPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.initChildView();
	}

	/**
	 * Must run before any show method, because those methods use the three child views looked up
	 * here.
	 */
	private void initChildView() {
		LayoutInflater.from(mContext).inflate(R.layout.errorpage, this);
		progressBar = (ProgressBar) this.findViewById(R.id.progress_tv);
		mTextMsg = (TextView) this.findViewById(R.id.error_title);
		mErrorMsg = (TextView) this.findViewById(R.id.error_msg);
	}

	public void setShowLoading(Boolean newflag) {
		this.bShowProcess = newflag;
	}

	public void setShowError(Boolean newflag) {
		this.bShowError = newflag;
	}

	public void setShowUsbError(Boolean newflag) {
		this.bShowusberr = newflag;
	}

	public void setShowSearch(Boolean newflag) {
		this.bShowSearch = newflag;
	}

	/**
	 * Loading and searching both show the progress bar with the title view and hide the error
	 * text; they differ only in the title string.
	 */
	public void showLoading() {
		Log.e("ErrorPage", "---showLoading");
		mErrorMsg.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		mTextMsg.setVisibility(View.VISIBLE);
		mTextMsg.setText(R.string.error_load);

	}

	/**
	 * No-signal and USB errors hide the busy views and put their own message in the error text
	 * view.
	 */
	public void showError() {
		Log.e("ErrorPage", "---showError");
		progressBar.setVisibility(View.INVISIBLE);
		mTextMsg.setVisibility(View.INVISIBLE);
		mErrorMsg.setText(R.string.error_nosingle);
		mErrorMsg.setVisibility(View.VISIBLE);
	}

	public void showUSBError() {
		Log.d("ErrorPage", "---showUSBError");
		progressBar.setVisibility(View.INVISIBLE);
		mTextMsg.setVisibility(View.INVISIBLE);
		mErrorMsg.setText(R.string.error_usb_out);
		mErrorMsg.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides all three child views. The error text is reset to the USB message but stays invisible.
	 */
	public void clearAllError() {
		Log.d("ErrorPage", "---clear error information");
		progressBar.setVisibility(View.INVISIBLE);
		mTextMsg.setVisibility(View.INVISIBLE);
		mErrorMsg.setText(R.string.error_usb_out);
		mErrorMsg.setVisibility(View.INVISIBLE);
	}

	public void showSearch() {
		Log.e("ErrorPage", "---showSearch");
		progressBar.setVisibility(View.VISIBLE);
		mTextMsg.setVisibility(View.VISIBLE);
		mTextMsg.setText(R.string.error_searching);
		mErrorMsg.setVisibility(View.INVISIBLE);
	}
}
