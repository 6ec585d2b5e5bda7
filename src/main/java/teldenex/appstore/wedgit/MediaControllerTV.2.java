package teldenex.appstore.wedgit;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovex.R;

import teldenex.appstore.TeldenexStoreApplication;

/**
 * Frame layout that hosts two parallel overlays, a channel list and a menu, each with three
 * wheels, a title bar, a focus frame and arrows. Both overlays are sized by the same rules so they
 * line up when swapped.
 */
public class MediaControllerTV extends FrameLayout{

	private RelativeLayout tvListRelative;
	private RelativeLayout tvMenuRelative;
	private ImageView focusImage;
	private ImageView menuFocusImage;
	private ImageView adImage;
	private ImageView typeImage;
	private ImageView menuTypeImage;
	private ImageView rightArrowImage1;
	private ImageView menuRightArrowImage1;
	private ImageView rightArrowImage2;
	private ImageView menuRightArrowImage2;
	private WheelLinearLayout typeWheel;
	private WheelLinearLayout channelWheel;
	private WheelLinearLayout programWheel;
    private ProgressBar programProgressBar;

    private WheelLinearLayout menuWheel;
    private WheelLinearLayout funWheel;
    private WheelLinearLayout switchWheel;
	private ProgressBar programBar;
	private int typeWheelItemHeight;
	private int typeWheelItemWidth;
	private int funWheelItemHeight;
	private int switchWheelItemHeight;
	private RelativeLayout barRelative;
    private RelativeLayout menuBarRelative;
	private ImageView markImage;
	private TextView barTitle;
    private TextView menuBarTitle;
	private LinearLayout mediacontroller_buttom = null;
	private LinearLayout mediacontroller_number = null;

	/**
	 * Must be set before initPartView runs, because the bottom bar is sized from it. If it is
	 * still 0, the bar gets zero width.
	 */
	public int width = 0;

	public int height = 0;

	/*
	 * Looks up the child views of the controller and sizes them relative to a
	 * 1920x1080 reference layout scaled to the actual screen.
	 */
	private void initPartView(View v) {
		adImage = (ImageView) v.findViewById(R.id.media_controller_ad_image);
		// Each size is a 1920x1080 design value scaled by the screen ratio, then truncated. On a
		// 1280x720 screen, 720 / 1080 * 130 = 86.67, which becomes 86.
		typeWheelItemHeight = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 130);
		// On a 1280x720 screen, 1280 / 1920 * 230 = 153.33, which becomes 153. The cast comes
		// after the multiply, so only one rounding loss happens.
		typeWheelItemWidth = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 230);
		funWheelItemHeight = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 100);
		switchWheelItemHeight = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 85);
		tvListRelative = (RelativeLayout) v.findViewById(R.id.media_controller_tvlist_relative);
        tvMenuRelative = (RelativeLayout) v.findViewById(R.id.media_controller_menu_relative);
		typeWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_wheel_type);
		channelWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_wheel_channel);
		programWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_wheel_program);

        menuWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_menu_wheel_type);
        funWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_menu_wheel_channel);
        switchWheel = (WheelLinearLayout) v.findViewById(R.id.mediacontrol_menu_wheel_program);

		barRelative = (RelativeLayout) v.findViewById(R.id.media_controll_titlebar);
		RelativeLayout.LayoutParams barPa = (RelativeLayout.LayoutParams) barRelative
				.getLayoutParams();
		// The title bar sizes are set twice, identically, for the list and the menu bars. Change
		// both together or the overlays will no longer match.
		barPa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 245);
		barPa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 126);
		barRelative.setLayoutParams(barPa);

        menuBarRelative = (RelativeLayout) v.findViewById(R.id.media_controll_menu_titlebar);
        RelativeLayout.LayoutParams menuBarPa = (RelativeLayout.LayoutParams) menuBarRelative
                .getLayoutParams();
        menuBarPa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 245);
        menuBarPa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 126);
        menuBarRelative.setLayoutParams(menuBarPa);

		barTitle = (TextView) v.findViewById(R.id.media_menu);
		// The text size is scaled by the app-wide font factor, with 35 as the base. For example, a
		// factor of 1.0 gives 35dip.
		barTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 35);
		barTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the list title hides the controller. The menu title below has no such
				// listener.
				hide(true);
			}
		});

        menuBarTitle = (TextView) v.findViewById(R.id.media_menu_menu);
        menuBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 35);

		programBar = (ProgressBar) v.findViewById(R.id.mediacontroller_progressbar_program);

		RelativeLayout.LayoutParams typeWheelPa = (RelativeLayout.LayoutParams) typeWheel
				.getLayoutParams();
		typeWheelPa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 65);
		// Each wheel shows seven rows of one type-item height. On 720p that is 86 * 7 = 602. The
		// rounding loss per row is multiplied by seven, not applied once.
		typeWheelPa.height = typeWheelItemHeight * 7;
		typeWheel.setLayoutParams(typeWheelPa);


        RelativeLayout.LayoutParams menuWheelPa = (RelativeLayout.LayoutParams) menuWheel
                .getLayoutParams();
        menuWheelPa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 65);
        menuWheelPa.height = typeWheelItemHeight * 7;
        menuWheel.setLayoutParams(menuWheelPa);
		
		RelativeLayout.LayoutParams channelPa = (RelativeLayout.LayoutParams) channelWheel
				.getLayoutParams();
		// The channel and program wheels reuse the type-wheel row height, so all three columns
		// stay row-aligned.
		channelPa.height = typeWheelItemHeight * 7;
		channelWheel.setLayoutParams(channelPa);
		
		RelativeLayout.LayoutParams programPa = (RelativeLayout.LayoutParams) programWheel
				.getLayoutParams();
		programPa.height = typeWheelItemHeight * 7;
		programWheel.setLayoutParams(programPa);
		
		// This lookup runs on the controller itself rather than on v, so the progress bar must be
		// reachable from this view's hierarchy.
		programProgressBar = (ProgressBar) findViewById(R.id.mediacontrol_wheel_program_progress);
		
		RelativeLayout.LayoutParams programProgressBarPa = (RelativeLayout.LayoutParams) programProgressBar
				.getLayoutParams();
		programProgressBarPa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 60);
		// The progress bar is pushed down exactly three rows, which places it on the fourth row,
		// the middle of the seven. On 720p this is 86 * 3 = 258.
		programProgressBarPa.topMargin = typeWheelItemHeight * 3;
		programProgressBar.setLayoutParams(programProgressBarPa);
		
		focusImage = (ImageView) v.findViewById(R.id.mediacontrol_focus_image);
		RelativeLayout.LayoutParams focusPa = (RelativeLayout.LayoutParams) focusImage
				.getLayoutParams();
		focusPa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 218);
		focusPa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 426);
		// The focus frame is placed at fixed design offsets rather than derived from the row
		// height, so changing the row height of 130 will not move it. On 720p the top margin is
		// 476 * 720 / 1080 = 317.
		focusPa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 476);
		focusPa.leftMargin = 0;
		focusImage.setLayoutParams(focusPa);

        menuFocusImage = (ImageView) v.findViewById(R.id.mediacontrol_menu_focus_image);
        RelativeLayout.LayoutParams menuFocusImagePa = (RelativeLayout.LayoutParams) menuFocusImage
                .getLayoutParams();
        menuFocusImagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 218);
        menuFocusImagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 426);
        menuFocusImagePa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 476);
        menuFocusImagePa.leftMargin = 0;
        menuFocusImage.setLayoutParams(menuFocusImagePa);

		typeImage = (ImageView) v.findViewById(R.id.mediacontrol_type_image);
		RelativeLayout.LayoutParams typeImagePa = (RelativeLayout.LayoutParams) typeImage
				.getLayoutParams();
		typeImagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 83);
		typeImagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 83);
		// The type icon (83 tall at a top of 544) sits inside the focus frame band (476 to 694 in
		// design units).
		typeImagePa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 544);
		typeImagePa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 20);
		typeImage.setLayoutParams(typeImagePa);

        menuTypeImage = (ImageView) v.findViewById(R.id.mediacontrol_menu_type_image);
        RelativeLayout.LayoutParams menuTypeImagePa = (RelativeLayout.LayoutParams) menuTypeImage
                .getLayoutParams();
        menuTypeImagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 83);
        menuTypeImagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 83);
        menuTypeImagePa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 544);
        menuTypeImagePa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 20);
        menuTypeImage.setLayoutParams(menuTypeImagePa);

		rightArrowImage1 = (ImageView) v.findViewById(R.id.mediacontrol_arrow1);
		RelativeLayout.LayoutParams rightArrowPa1 = (RelativeLayout.LayoutParams) rightArrowImage1
				.getLayoutParams();
		rightArrowPa1.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 34);
		rightArrowPa1.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 21);
		// The arrows share one top of 568 and a height of 34, which centres them near the icon's
		// middle (544 + 83 / 2 ≈ 585). The list's second arrow uses margins of 20, while the
		// menu's uses 10.
		rightArrowPa1.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 568);
		rightArrowPa1.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
		rightArrowPa1.rightMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
		rightArrowImage1.setLayoutParams(rightArrowPa1);

        menuRightArrowImage1 = (ImageView) v.findViewById(R.id.mediacontrol_menu_arrow1);
        RelativeLayout.LayoutParams menuRightArrowImage1Pa1 = (RelativeLayout.LayoutParams) menuRightArrowImage1
                .getLayoutParams();
        menuRightArrowImage1Pa1.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 34);
        menuRightArrowImage1Pa1.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 21);
        menuRightArrowImage1Pa1.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 568);
        menuRightArrowImage1Pa1.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
        menuRightArrowImage1Pa1.rightMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
        menuRightArrowImage1.setLayoutParams(menuRightArrowImage1Pa1);

		rightArrowImage2 = (ImageView) v.findViewById(R.id.mediacontrol_arrow2);
		RelativeLayout.LayoutParams rightArrowPa2 = (RelativeLayout.LayoutParams) rightArrowImage2
				.getLayoutParams();
		rightArrowPa2.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 34);
		rightArrowPa2.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 21);
		rightArrowPa2.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 568);
		rightArrowPa2.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 20);
		rightArrowPa2.rightMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 20);
		rightArrowImage2.setLayoutParams(rightArrowPa2);


        menuRightArrowImage2 = (ImageView) v.findViewById(R.id.mediacontrol_menu_arrow2);
        RelativeLayout.LayoutParams menuRightArrowImage1Pa2 = (RelativeLayout.LayoutParams) menuRightArrowImage2
                .getLayoutParams();
        menuRightArrowImage1Pa2.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 34);
        menuRightArrowImage1Pa2.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 21);
        menuRightArrowImage1Pa2.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 568);
        menuRightArrowImage1Pa2.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
        menuRightArrowImage1Pa2.rightMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 10);
        menuRightArrowImage2.setLayoutParams(menuRightArrowImage1Pa2);

		mediacontroller_buttom = (LinearLayout) v.findViewById(R.id.mediacontroller_buttom);
		FrameLayout.LayoutParams layout_info = (FrameLayout.LayoutParams) mediacontroller_buttom.getLayoutParams();
		// This size uses the width and height fields, not the application screen size, so it
		// follows whatever the caller set. At 1080, the height is 1080 / 5 = 216.
		layout_info.height = height / 5;
		// The integer division happens first. A width of 1920 gives 1920 / 11 = 174, then 174 * 5
		// = 870, not 872.
		layout_info.width = (int) (width / 11) * 5;
		mediacontroller_buttom.setLayoutParams(layout_info);
		
		
		mediacontroller_number = (LinearLayout) v.findViewById(R.id.mediacontroller_number);

		markImage = (ImageView) v.findViewById(R.id.media_control_mark);
		// This view's parent is a FrameLayout, so the cast must be FrameLayout.LayoutParams,
		// unlike the RelativeLayout params used above.
		FrameLayout.LayoutParams markImagePa = (FrameLayout.LayoutParams) markImage
				.getLayoutParams();
		markImagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 171);
		markImagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 359);
		// The mark sits at the top-left, 20 down and 15 in at design scale, which is 13 and 10 on
		// 720p.
		markImagePa.topMargin = (int) ((float) TeldenexStoreApplication.screenHeight / (float) 1080 * 20);
		markImagePa.leftMargin = (int) ((float) TeldenexStoreApplication.screenWidth / (float) 1920 * 15);
		markImage.setLayoutParams(markImagePa);
		
	}

}
