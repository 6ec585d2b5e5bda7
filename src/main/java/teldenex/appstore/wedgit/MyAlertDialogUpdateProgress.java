/*
 * Shows an update dialog with a title, a SeekBar for progress and two buttons, all sized through
 * MeasureUtil. Callers must set the title and positive listener before the dialog is first shown,
 * because onCreate reads them once when it builds the views. setProgress needs onCreate to have
 * run, since mBar is only looked up there. The second button just dismisses the dialog.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvovex.R;

import teldenex.appstore.util.MeasureUtil;

/**   
 * @Description 更新的自定义Dialog
 */
public class MyAlertDialogUpdateProgress extends Dialog {

	private Context mContext;
	private LinearLayout titleBarLinear; //标题栏
	private ImageView updateImage;//图标
	private int previousX;
	private String title;
	private SeekBar mBar;
	private DialogInterface.OnClickListener positiveButtonClickListener;
	private TextView titleText;
	
	public MyAlertDialogUpdateProgress(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public MyAlertDialogUpdateProgress(Context context) {
		// Defaults to the dialog style.
		this(context, R.style.dialog);
	}

	public void setProgress(int progres){
		// mBar is null before onCreate, so calling this earlier throws.
		mBar.setProgress(progres);
	}
	
	public void setTitle(String ptext){
		// Read only in onCreate; a later call does not change the title already on screen.
		title = ptext;
	}
	
	public void setPositive(
            DialogInterface.OnClickListener listener) {
		this.positiveButtonClickListener = listener;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_update_progress, null);

		// The view is set before the findViewById calls below, which search the dialog's content.
		this.setContentView(v);
		v.setBackgroundResource(R.drawable.update_dialog_bg);
		
		titleBarLinear = (LinearLayout)findViewById(R.id.dialog_update_titlebar_linear);
		updateImage = (ImageView)findViewById(R.id.dialog_update_titlebar_image);
		
		
		RelativeLayout.LayoutParams titleBarLinearPa = (RelativeLayout.LayoutParams)titleBarLinear.getLayoutParams();
		titleBarLinearPa.height = (int) MeasureUtil.getHeightSize(109);
		titleBarLinearPa.topMargin = (int) MeasureUtil.getHeightSize(18); 
		titleBarLinearPa.rightMargin = (int) MeasureUtil.getWidthSize(24); 
		titleBarLinearPa.leftMargin = (int)MeasureUtil.getWidthSize(24);
		titleBarLinear.setLayoutParams(titleBarLinearPa);
		titleBarLinear.setPadding((int) MeasureUtil.getWidthSize(50), (int) MeasureUtil.getHeightSize(20), 0,(int) MeasureUtil.getHeightSize(20));
		
		
		LinearLayout.LayoutParams updateImagePa = (LinearLayout.LayoutParams)updateImage.getLayoutParams();
		updateImagePa.width=(int) MeasureUtil.getWidthSize(69); 
		updateImagePa.height=(int)MeasureUtil.getHeightSize(69); 
		updateImagePa.rightMargin=(int)MeasureUtil.getWidthSize(20); 
		updateImage.setLayoutParams(updateImagePa);
		
		
		titleText = (TextView) v.findViewById(R.id.dialog_progress_title);
		mBar = (SeekBar) v.findViewById(R.id.dialog_progress_bar);
		
		RelativeLayout.LayoutParams mBarPa = (RelativeLayout.LayoutParams)	mBar.getLayoutParams();
		mBarPa.width=(int) MeasureUtil.getWidthSize(585);
		mBarPa.height=(int)MeasureUtil.getHeightSize(67);
		mBarPa.topMargin=(int)MeasureUtil.getHeightSize(40);
		mBar.setLayoutParams(mBarPa);
		
		
		// Null or empty keeps the layout's own title text.
		if (title != null && !title.equals("")) {
			titleText.setText(title);
		}

			TextView buttonText = ((TextView) v
					.findViewById(R.id.update_dialog_positive));
			// Without a listener, the button stays visible but does nothing when clicked.
			if (positiveButtonClickListener != null) {
				buttonText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(MyAlertDialogUpdateProgress.this,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			
			TextView bgText = ((TextView)v.findViewById(R.id.update_dialog_bg_download));
			// Closes the dialog without calling the positive listener.
			bgText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyAlertDialogUpdateProgress.this.dismiss();
				}
			});
			// Gives both buttons a 30 right margin; the positive button's margin is replaced by 27
			// further down.
			setButtonParams(buttonText);
			setButtonParams(bgText);
			
			RelativeLayout.LayoutParams bgTextPa = (RelativeLayout.LayoutParams) bgText.getLayoutParams();
			bgTextPa.width = (int) MeasureUtil.getWidthSize(279);
			bgTextPa.height = (int) MeasureUtil.getHeightSize(80);
			bgTextPa.topMargin = (int) MeasureUtil.getHeightSize(60);
			bgTextPa.leftMargin=(int) MeasureUtil.getWidthSize(120);
			bgText.setLayoutParams(bgTextPa);
			
			RelativeLayout.LayoutParams buttonTextPa = (RelativeLayout.LayoutParams) buttonText.getLayoutParams();
			buttonTextPa.width = (int) MeasureUtil.getWidthSize(279);
			buttonTextPa.height = (int) MeasureUtil.getHeightSize(80);
			buttonTextPa.topMargin = (int) MeasureUtil.getHeightSize(60);
			buttonTextPa.rightMargin = (int) MeasureUtil.getWidthSize(27);
			buttonText.setLayoutParams(buttonTextPa);
			
			MeasureUtil.setTextSize(buttonText, 25);
			MeasureUtil.setTextSize(bgText, 25);
			MeasureUtil.setTextSize(titleText, 30);
	}
	

	
	
	/**
	 * Changes only the right margin; all other layout values stay as the layout set them.
	 */
	private void setButtonParams(TextView v){
		RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) v.getLayoutParams();  
		param.rightMargin =  (int) MeasureUtil.getWidthSize(30);
		v.setLayoutParams(param);
	}
	
}
