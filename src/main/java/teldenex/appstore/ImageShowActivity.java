/*
 * Full-screen image viewer driven by the remote's left and right keys. It reads an "image_url"
 * list and a starting "position" from the launching intent, shows that image, and builds one dot
 * per image under it. Each left or right key press first resets the current dot, then moves
 * position with wrap-around, loads the new image and marks the new dot. The list must be non-empty
 * and the start index in range, because both are read by index at once.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvovex.R;

import java.util.ArrayList;

import teldenex.appstore.util.MeasureUtil;

public class ImageShowActivity extends Activity implements View.OnKeyListener{

	private LinearLayout imagesLinear;
	private RelativeLayout imagesRelative;
	private SimpleDraweeView draweeView;
	private ArrayList<String> image_url;
	private Button lastButton;
	private Button nextButton;
	private LinearLayout pointLinear;
	
	/**
	 * Index into image_url, kept equal to the index of the selected dot in pointLinear.
	 */
	private int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_images);
		
		Intent intent = getIntent();
		// Read without a null or empty check, and the log on the next lines reads element 0.
		image_url = intent.getStringArrayListExtra("image_url");
		position = intent.getIntExtra("position", 0);
		Log.i("cat", "debug--->>image_url.size()="+image_url.size());
		Log.i("cat", "debug--->>image_url.size()="+image_url.get(0));
		init();
	}

	private void init() {
		lastButton = (Button) findViewById(R.id.button_last);
		LinearLayout.LayoutParams lastPa = (LinearLayout.LayoutParams) lastButton.getLayoutParams();
		lastPa.width = (int)MeasureUtil.getWidthSize(67);
		lastPa.height = (int) MeasureUtil.getWidthSize(115);
		lastPa.leftMargin=(int)MeasureUtil.getWidthSize(119);
		lastPa.rightMargin=(int)MeasureUtil.getWidthSize(124);
		lastButton.setLayoutParams(lastPa);
		
		nextButton = (Button) findViewById(R.id.button_next);
		LinearLayout.LayoutParams nextPa = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
		nextPa.width = (int) MeasureUtil.getWidthSize(67);
		nextPa.height = (int) MeasureUtil.getWidthSize(115);
		nextPa.leftMargin=(int)MeasureUtil.getWidthSize(124);
		nextButton.setLayoutParams(nextPa);
		
		imagesLinear = (LinearLayout) findViewById(R.id.linear_images);
		LinearLayout.LayoutParams imageLinearPa = (LinearLayout.LayoutParams) imagesLinear.getLayoutParams();
		imageLinearPa.width = (int) MeasureUtil.getWidthSize(1340);
		imageLinearPa.height = (int) MeasureUtil.getWidthSize(744);
		imagesLinear.setLayoutParams(imageLinearPa);
		
		imagesRelative = (RelativeLayout) findViewById(R.id.rel_images);
		LinearLayout.LayoutParams imageRelPa = (LinearLayout.LayoutParams) imagesRelative.getLayoutParams();
		imageRelPa.width = (int) MeasureUtil.getWidthSize(1300);
		imageRelPa.height  = (int) MeasureUtil.getWidthSize(710);
		imagesRelative.setLayoutParams(imageRelPa);

		draweeView = (SimpleDraweeView) findViewById(R.id.app_image);
		RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
		imagePa.width = (int) MeasureUtil.getWidthSize(1300);
		imagePa.height = (int) MeasureUtil.getWidthSize(710);
		draweeView.setLayoutParams(imagePa);
		
		draweeView.setFocusable(true);
		draweeView.setFocusableInTouchMode(true);
		draweeView.requestFocus();
		draweeView.setOnKeyListener(this);
		// The view must hold focus to receive the key events handled in onKey.
		draweeView.setImageURI(Uri.parse(image_url.get(position)));

		pointLinear = (LinearLayout) findViewById(R.id.point_linear);
		initPoint();
		setSelectPoint();
	}

	private void initPoint() {
		for (int i = 0; i < image_url.size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)MeasureUtil.getWidthSize(110), (int)MeasureUtil.getHeightSize(69));
			// Every dot except the last gets a right gap, so no trailing space is added after the
			// final dot.
			if (i < image_url.size() - 1) {
				layoutParams.rightMargin = (int)MeasureUtil.getWidthSize(20);
			}
			imageView.setLayoutParams(layoutParams);
			
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.unselect_point));
			pointLinear.addView(imageView);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The old dot is reset before position changes, since both helpers work from the
			// current position.
			setUnselectPoint();
			position++;
			// Wraps from the end to the start, for example with 3 images: 2 goes to 3, then resets
			// to 0.
			if (position == image_url.size()) {
				position = 0;
			}
			draweeView.setImageURI(Uri.parse(image_url.get(position)));
			setSelectPoint();

			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setUnselectPoint();
			// Wraps from the start to the end, for example with 3 images: 0 goes to 2.
			if (position > 0) {
				position--;
			} else {
				position = image_url.size() - 1;
			}
			draweeView.setImageURI(Uri.parse(image_url.get(position)));
			setSelectPoint();

			result = true;
		}
		// Only left and right key-downs are consumed. Other keys, including Back, fall through to
		// default handling.
		return result;
	}
	
	/**
	 * Relies on pointLinear having one child per image, in the order initPoint added them.
	 */
	private void setUnselectPoint(){
		((ImageView) pointLinear.getChildAt(position)).setImageResource(R.drawable.unselect_point);
	}
	
	private void setSelectPoint(){
		((ImageView) pointLinear.getChildAt(position)).setImageResource(R.drawable.select_point);
	}
}
