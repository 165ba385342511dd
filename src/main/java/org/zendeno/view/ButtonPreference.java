/*
 * Replaces an EditTextPreference's row with a custom inflated layout that holds a button. Set a
 * click listener first with setmAddAccountListener; it is attached to the button when onCreateView
 * builds the row. The button is then stored in a static field that getdButton reads.
 */
package org.zendeno.view;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.zendeno.R;

public class ButtonPreference extends EditTextPreference {

	private Context mContext;
	/**
	 * Static, so it holds the button from the most recently created row of any instance.
	 */
	public static Button mAddAccount;
	/**
	 * Read only inside onCreateView, so it must be set before the row view is created; setting it
	 * later does not reach a button that already exists.
	 */
	private android.view.View.OnClickListener mAddAccountListener;  

	
	public ButtonPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
	}

	public ButtonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
	}

	public ButtonPreference(Context context) {
		super(context);

		mContext = context;
	}


	
	@Override
	protected View onCreateView(ViewGroup parent)
	{
    	LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = li.inflate(R.layout.mybuttonpreference_layout, null);
	   	RelativeLayout widgetFrameView = (RelativeLayout) view.findViewById(R.id.frame);
	   	mAddAccount = (Button)view.findViewById(R.id.add_account);
	   	mAddAccount.setOnClickListener(mAddAccountListener);

	    
	    // Returns the frame view found in the inflated layout, not the inflated root itself.
	    return widgetFrameView;
	}	
	
	
	public void setmAddAccountListener(View.OnClickListener mOkListener) {
		this.mAddAccountListener = mOkListener;
	}
	
	public static Button getdButton()
	{
		Log.i("TAG","EEEEEEEEEE");
		return mAddAccount;
	}

}
