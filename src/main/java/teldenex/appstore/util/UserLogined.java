package teldenex.appstore.util;

import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.MyGallery;

/**
 * 用户中心登录后要改变的控件，交给登录页的MyWebViewClient
 */
public class UserLogined {
	/**
	 * MyWebViewClient.setReturn uses all of these but myGallery and hoverImage without null
	 * checks; they must be set before login completes.
	 */
	public LoadRelativeLayout login_re;
	public LoadRelativeLayout logined_re;
	public LoadTextView user_name_text;
	public LoadTextView selmetra_num_text;
	public LoadTextView tishi_text;
	public BaseAdapter giftAdapter;
	public MyGallery myGallery;
	public LoadTextView qiandao_btn;
	public SimpleDraweeView picture_img;
	public FocusImageView hoverImage;
	public LoadTextView shenming_btn;
	public LoadTextView exit_btn;
	public ProgressBar progress;
}
