/*
 * Starts the live-TV player and closes itself. The choice is the "default_live" preference, or,
 * when that is unset, a second package if it is installed, and the built-in marker otherwise. The
 * marker opens VideoPlayerActivity; any other package starts only if it has a launch intent.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import teldenex.appstore.live.VideoPlayerActivity;

public class VideoLiveActivity  extends Activity
{
    Context mContext=this;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        choiceVideoLive();
    }
	private void choiceVideoLive()
	{
		
		// Marker value meaning the built-in player rather than a real package to launch.
		String packageName = "com.example.teldenex.store.shotcut";
		String liveName = "com.qipo";
		if (mContext.getPackageManager().getLaunchIntentForPackage(liveName) != null){
			packageName = liveName;
		}
		
		SharedPreferences mPreferences = mContext.getSharedPreferences("kantvstore", Context.MODE_PRIVATE);
		
		packageName = mPreferences.getString("default_live", packageName);
		Intent intent = null;
		if(packageName.equals("com.example.teldenex.store.shotcut") ){//默认播放器
			intent = new Intent(mContext, VideoPlayerActivity.class);
		}else if ( mContext.getPackageManager().getLaunchIntentForPackage(packageName) != null){//第三方播放器已安装直播
			intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
			
		}
		//第三方直播播放器已被卸载时intent为空，不启动
		if (intent != null) {
			mContext.startActivity(intent);
		}
		// Finishes in every case, so this activity never stays on the back stack.
		finish();
	}
}
