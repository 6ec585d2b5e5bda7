/*
 * Shows an exit confirmation dialog with a cancel panel and an exit panel, sized from a 1920×1080
 * layout to the screen size held by TeldenexStoreApplication. onCreate inflates the layout, scales
 * each view, attaches the click handlers, and adds focus handlers that slide a hover image between
 * the two panels. The hover image is moved with animations and keeps its laid-out position.
 * dismiss moves focus back to the cancel panel, so that panel's focus handler runs before the
 * dialog closes.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovex.R;

import teldenex.appstore.TeldenexStoreApplication;

public class BackAlertDialog extends Dialog 
{

	private Context context;
	private DialogInterface.OnClickListener positiveButtonClickListener;
	private DialogInterface.OnClickListener negativeButtonClickListener;
	private LinearLayout cancelLinear;
	private ImageView hoverImage;
	/**
	 * Both the hover image's width and the distance it slides from the cancel panel to the exit
	 * panel, in pixels; it is computed in onCreate.
	 */
	private int hoverWidth;
	/**
	 * Starts false and becomes true after the first focus change on the cancel panel, so that
	 * first change runs no slide-back animation.
	 */
	private boolean firstFlag = false;
	public BackAlertDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}
	
	public BackAlertDialog(Context context, int theme) {
		super(context, theme);
		
	}
	
    /**
     * Takes effect only when set before onCreate runs, because the exit click handler is attached
     * there only if this listener is non-null.
     */
    public void setPositiveButton(DialogInterface.OnClickListener listener) {
    	this.positiveButtonClickListener = listener;
    }
    
	/**
	 * Like the positive listener, it must be set before onCreate, or the cancel panel gets no
	 * click handler.
	 */
	public void setNegativeButton(DialogInterface.OnClickListener listener) {
		
    	this.negativeButtonClickListener = listener;
    }
	protected void onCreate(Bundle savedInstanceState)
	{
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.back_dialog);
		   cancelLinear = (LinearLayout) findViewById(R.id.back_linear_canael);
		   LinearLayout exitLinear = (LinearLayout) findViewById(R.id.back_linear_exit);
		   LinearLayout sumLinear = (LinearLayout) findViewById(R.id.back_sum_linear);
		   
		   RelativeLayout.LayoutParams sumPa =  (RelativeLayout.LayoutParams) sumLinear.getLayoutParams();
		   // Each size is the design value scaled by the screen-to-1920 or screen-to-1080 ratio
		   // and then truncated. For example, on a 1280×720 screen the width is 1280/1920*650 =
		   // 433.33 → 433 and the height is 720/1080*313 = 208.67 → 208.
		   sumPa.width  = (int)(TeldenexStoreApplication.screenWidth/1920f*650);
		   sumPa.height  = (int)(TeldenexStoreApplication.screenHeight/1080f*313);
		   sumLinear.setLayoutParams(sumPa);
		   
		   ImageView cancelImage = (ImageView) findViewById(R.id.load_cancel_image);
		   ImageView exitImage = (ImageView) findViewById(R.id.load_exit_image);
		   LinearLayout.LayoutParams cancelImagePa =  (LinearLayout.LayoutParams) cancelImage.getLayoutParams();
		   cancelImagePa.width  = (int)(TeldenexStoreApplication.screenWidth/1920f*116);
		   cancelImagePa.height  = (int)(TeldenexStoreApplication.screenHeight/1080f*127);
		   cancelImagePa.topMargin  = (int)(TeldenexStoreApplication.screenHeight/1080f*50);
		   cancelImagePa.bottomMargin  = (int)(TeldenexStoreApplication.screenHeight/1080f*20);
		   cancelImage.setLayoutParams(cancelImagePa);
		   // The same LayoutParams object is applied to both images, so they share one size and
		   // one set of margins.
		   exitImage.setLayoutParams(cancelImagePa);
		   hoverImage = (ImageView)findViewById(R.id.back_hover);
		   // At 1920 wide the hover is 312 px wide with a 16 px left margin. After sliding by 312
		   // px it starts at 328 px, which still lies inside the 650 px panel row.
		   hoverWidth = (int)(TeldenexStoreApplication.screenWidth/1920f*312);
		   RelativeLayout.LayoutParams hoverPa =(RelativeLayout.LayoutParams)hoverImage.getLayoutParams();
		   hoverPa.width = hoverWidth;
		   hoverPa.height = (int)(TeldenexStoreApplication.screenHeight/1080f*313);
		   hoverPa.topMargin = (int)(TeldenexStoreApplication.screenHeight/1080f*17);
		   hoverPa.leftMargin  = (int)(TeldenexStoreApplication.screenWidth/1920f*16);
		   hoverImage.setLayoutParams(hoverPa);
		   if (positiveButtonClickListener != null)
		   {
		          exitLinear.setOnClickListener(new View.OnClickListener() 
		          {
		              public void onClick(View v) 
		              {
		            	  // The handler only forwards the click with BUTTON_POSITIVE and does not
		            	  // close the dialog, so the listener decides what happens next.
		            	  positiveButtonClickListener.onClick(BackAlertDialog.this,
			            			DialogInterface.BUTTON_POSITIVE);
		                }
		          });
		    }

		    if (negativeButtonClickListener != null)
		    {
		           cancelLinear.setOnClickListener(new View.OnClickListener() 
		            {
		                 public void onClick(View v) 
		                 {
		                	// Focus moves to the cancel panel first, for instance after a touch
		                	// click, so the hover image slides back under it.
		                	cancelLinear.requestFocus();
		                	negativeButtonClickListener.onClick(BackAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
		                  }
		             });
		     }
		    exitLinear.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		    {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					{
					 // fillAfter keeps the image drawn at the shifted position after the animation
					 // ends. The next animation starts from 0, so the shift does not add up.
					 TranslateAnimation  an = new TranslateAnimation(0,hoverWidth,0,0);
					 an.setFillAfter(true); 
					 hoverImage.startAnimation(an);
					}
				}
			});
		    cancelLinear.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		    {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The cancel panel's first focus change is skipped, because the hover image
					// has not moved yet. Later changes slide it from hoverWidth back to 0.
					if(firstFlag)
					{
						 TranslateAnimation  an = new TranslateAnimation(hoverWidth,0,0,0);
						 an.setFillAfter(true); 
						 hoverImage.startAnimation(an);
					}
					firstFlag = true;
				}
			});
		    TextView cancelText = (TextView)findViewById(R.id.back_cancel_text);
		    TextView enterText = (TextView) findViewById(R.id.back_enter_text);
		    // The base size of 30 is multiplied by the application's frontSize factor and applied
		    // in dip units.
		    cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.frontSize*30);
		    enterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.frontSize*30);		
	    }
		
	    public void dismiss()
		{
			// This focus change runs the cancel panel's focus handler, which resets the hover
			// position before the dialog closes.
			cancelLinear.requestFocus();
			super.dismiss();
		}
    
    
}
