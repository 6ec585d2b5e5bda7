/*
 * Plays a stream on a SurfaceView through a MediaPlayer and sizes the view against the
 * application's stored screen size. A caller registers listeners and a Handler and then calls
 * PlayNext with a URI. The URI is kept in mUri, and a player is built by nextVideo or by
 * nextVideo_new, chosen by the "doublebuffer" preference. The surface-created callback runs the
 * same build again once a surface exists. Private listeners wrap the caller's: a prepared player
 * is started, and errors may release it. nRunState records a numeric state that
 * toGetMediaPlayerState returns, and playerLock is held while the player is replaced.
 */
package teldenex.appstore.wedgit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.live.VideoPlayerActivity;

/** 电视直播视频播放控件 */
public class VideoViewTV extends SurfaceView implements SurfaceHolder.Callback, DianboMediaControllerTV.MediaPlayerControl {
    private static final int PLAY_URL_READY = 5;
    enum NetStatus {
        NOT_REACHABLE,
        WWAN,
        WIFI,
        ETHERNET
    }
    private static final int STANDARD = 0;
    private static final int SIXTEEN_NINE = 1;
    private static final int FOUR_THREE = 2;
    private static final int FULL_SCREEN = 3;
    /** 原始尺寸 */
    private static final int VIDEO_LAYOUT_ORIGIN = 0;
    /** 容器填满显示 等比例拉伸   */
    private static final int VIDEO_LAYOUT_ZOOM = 3;
    /** 拉伸 */
    private static final int VIDEO_LAYOUT_STRETCH = 2;
    /** 全屏 */
    private static final int VIDEO_LAYOUT_FULL = 4;
    private Context mContext;
    // settable by the client
    private Uri mUri;
    private String mUria;
    private String playUrl;
    private String mPath;
    private long mSeekWhenPrepared;
    private SurfaceHolder mSurfaceHolder = null;
    private MediaPlayer mMediaPlayer = null;
    private MediaPlayer mMediaPlayerNext = null;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private float mAspectRatio = 0;
    /**
     * Values the shown code assigns: 10 before CreateMediaPlayer builds a player, 0 once it has, 3
     * after start, 5 after stop, 9 after reset or just before release in error handling, 6 once
     * released, and 8 or 7 during a first error.
     */
    private int nRunState = 10; //状态
    /**
     * FULL_SCREEN is 3, so this starting layout is handled as VIDEO_LAYOUT_ZOOM by the
     * two-argument setVideoLayout.
     */
    private int mVideoLayout = FULL_SCREEN;
    /**
     * A fair lock that nextVideo and nextVideo_new hold while they replace and set up the player;
     * each of their handled exit paths unlocks it.
     */
    private final Lock playerLock = new ReentrantLock(true);
    private float mVideoAspectRatio;
    private HashMap<String, String> map = new HashMap<String, String>();
    private boolean isDoubleBuffer = false;
    private SharedPreferences sp;
    public static boolean noPrepared = true;
    private boolean isGospell = false;
    private boolean bErrPlay = false;
    public boolean mTaskStarted = false;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private Handler myHandler;
    public VideoViewTV(Context context) {
        super(context);
        initVideoView(context);
    }

    public VideoViewTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView(context);
    }
    public VideoViewTV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Only this two-argument constructor reads preferences, so sp stays null for the other
        // constructors until changeDoubleBuffer reads them.
        sp = context.getSharedPreferences("alilive", Context.MODE_PRIVATE);
        isDoubleBuffer = sp.getBoolean("doublebuffer", false);
    }

    /** 重新读取双buffer设置，切换为单buffer时手动释放播放器*/
    public void changeDoubleBuffer() {
        // The preferences are read here through mContext when a constructor other than the
        // two-argument one was used.
        if (sp == null) {
            sp = mContext.getSharedPreferences("alilive", Context.MODE_PRIVATE);
        }
        isDoubleBuffer = sp.getBoolean("doublebuffer", false);
        // Switching to single buffer releases the current player, so the next build starts with no
        // player.
        if (!isDoubleBuffer) {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    private void initVideoView(Context ctx) {
        mContext = ctx;
        // initialize the state variables
        mVideoWidth = 0;
        mVideoHeight = 0;
        // listen to the surface being created or destroyed
        getHolder().addCallback(mSHCallback);
        // The surface callbacks that do work are those in mSHCallback; this class's own
        // SurfaceHolder.Callback methods are empty.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // While the activity is in front, its volume keys change the music stream, which is the
        // stream nextVideo_new and CreateMediaPlayer play on.
        if (ctx instanceof Activity)
            ((Activity) ctx).setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public boolean isValid() {
        // True only between mSHCallback's surfaceCreated and surfaceDestroyed, and only while that
        // surface is still valid.
        return (mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only when the spec is UNSPECIFIED; for AT_MOST and
        // EXACTLY it uses the spec's size, so the layout params chosen in setVideoLayout usually
        // decide the size.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Set ViewLayout
     *
     * @param layout             figure
     *                           VIDEO_LAYOUT_ZOOM,
     *                           VIDEO_LAYOUT_ORIGIN,
     *                           VIDEO_LAYOUT_STRETCH,
     *                           VIDEO_LAYOUT_FULL
     * @param aspectRatio        Width:Height
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // For a 1920x1080 screen this is 1.78.
        float windowRatio = TeldenexStoreApplication.screenWidth / (float) TeldenexStoreApplication.screenHeight;
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mVideoAspectRatio = mVideoWidth / (float) mVideoHeight;
        }
        // An aspectRatio at or below 0.01 means "not given": the ratio then comes from the video
        // size, and if that is unknown, from the screen, so the view fills the screen.
        float videoRatio = aspectRatio <= 0.01f ? (mVideoAspectRatio > 0 ? mVideoAspectRatio : windowRatio) : aspectRatio;
        mSurfaceHeight = mVideoHeight;
        mSurfaceWidth = mVideoWidth;
        // The original size is used only when the video is smaller than the screen in both
        // directions; otherwise layout 0 falls to the final branch and fits the screen.
        if (VIDEO_LAYOUT_ORIGIN == layout
                && mSurfaceWidth < TeldenexStoreApplication.screenWidth
                && mSurfaceHeight < TeldenexStoreApplication.screenHeight) {
            // The width is derived from the height and the ratio, so a given aspectRatio can widen
            // or narrow the video's own width.
            lp.width = (int) (mSurfaceHeight * videoRatio);
            lp.height = mSurfaceHeight;
        } else if (layout == VIDEO_LAYOUT_ZOOM) {
            // Zoom covers the screen and may overflow one side. On a 1920x1080 screen (1.78) with
            // a 4:3 video (1.33), the width is 1920 and the height is 1920/1.33 = 1440, so the
            // view spills past the screen vertically.
            lp.width = windowRatio > videoRatio ? TeldenexStoreApplication.screenWidth : (int) (TeldenexStoreApplication.screenHeight * videoRatio);
            lp.height = windowRatio < videoRatio ? TeldenexStoreApplication.screenHeight : (int) (TeldenexStoreApplication.screenWidth / videoRatio);
        } else if (layout == VIDEO_LAYOUT_FULL) {
            lp.width = TeldenexStoreApplication.screenWidth;
            lp.height = TeldenexStoreApplication.screenHeight;
        } else {
            // Stretch fills the screen in both directions. Any other layout fits inside it: a 4:3
            // video on 1920x1080 gets a width of 1080*1.33 = 1440 and a height of 1080.
            boolean full = layout == VIDEO_LAYOUT_STRETCH;
            lp.width = (full || windowRatio < videoRatio) ? TeldenexStoreApplication.screenWidth : (int) (TeldenexStoreApplication.screenHeight * videoRatio);
            lp.height = (full || windowRatio > videoRatio) ? TeldenexStoreApplication.screenHeight : (int) (TeldenexStoreApplication.screenWidth / videoRatio);
        }
        setLayoutParams(lp);
        // The surface buffer keeps the video's pixel size, and the view scales it to the layout
        // size chosen above.
        getHolder().setFixedSize(mSurfaceWidth, mSurfaceHeight);
        mVideoLayout = layout;
        mAspectRatio = aspectRatio;
    }
    /** 0: 按4:3比例显示，其它值全屏显示*/
    public void setVideoLayout(int s) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        float windowRatio = TeldenexStoreApplication.screenWidth / (float) TeldenexStoreApplication.screenHeight;
        int width = TeldenexStoreApplication.screenWidth;
        int heigh = TeldenexStoreApplication.screenHeight;
        switch (s) {
            case 0:
                // On a 1920x1080 screen the width becomes 1080*4/3 = 1440. On a 1024x1024 screen
                // the height becomes 1024/4*3 = 768. A screen that is exactly 4:3 keeps its full
                // size.
                if (windowRatio > 4 / 3.0f) {
                    width = (int) (TeldenexStoreApplication.screenHeight * 4 / 3.0f);
                } else if (windowRatio < 4 / 3.0f) {
                    heigh = (int) (TeldenexStoreApplication.screenWidth / 4.0f * 3);
                }
                break;
            default:
                break;
        }
        lp.width = width;
        lp.height = heigh;
        setLayoutParams(lp);
    }

    public void PlayNext(Uri uri) {
        if (mTaskStarted) {
            mTaskStarted = false;
        }
        // An alip2p URI (the VOD player's) plays the address after its prefix.
        if (uri.toString().startsWith("alip2p://")) {
            PlayNext(Uri.parse(uri.toString().replace("alip2p://", "")));
            return;
        } else {
            // On the isGospell path, mUri is set and the player is built on a new thread, so
            // sendHandlerMessage below can run before that build finishes.
            if (isGospell) {
                new Thread() {
                    @Override
                    public void run() {
                        mUri = uri;
                        mSeekWhenPrepared = 0;
                        if (!isDoubleBuffer) {
                            nextVideo();
                        } else {
                            nextVideo_new();
                        }
                    }
                }.start();

            } else {
                // Without isGospell the build runs on the caller's thread, and mSeekWhenPrepared
                // is left unchanged.
                mUri = uri;
                if (!isDoubleBuffer) {
                    nextVideo();
                } else {
                    nextVideo_new();
                }
            }
        }
        // myHandler must be set through setHandler first or this throws.
        sendHandlerMessage();
    }

    private void sendHandlerMessage() {
        // Removing a pending 110 first means only the most recent PlayNext's 30-second message is
        // delivered.
        if (myHandler.hasMessages(110)) {
            myHandler.removeMessages(110);
        }
        myHandler.sendEmptyMessageDelayed(110, 30000);
    }

    private void nextVideo() {
        // Any mMediaPlayerNext is released before the early return, so it is dropped even when
        // nothing is built.
        if (mMediaPlayerNext != null) {
            mMediaPlayerNext.release();
            mMediaPlayerNext = null;
        }
        // With no URI or no surface yet, this returns without locking; surfaceCreated calls it
        // again once a surface exists.
        if (mUri == null || mSurfaceHolder == null) {
            return;
        }
        playerLock.lock();
        // Broadcasts a pause command to any music player that listens for this action, so its
        // audio does not overlap the stream.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);
        // The existing player is reset and released here. The reuse branch below runs only if
        // reset or release threw and left mMediaPlayer set.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception ex) {
            }
        }
        try {
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.pause();
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(mContext, mUri);
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                    // prepareAsync returns at once; mPreparedListener starts playback when
                    // preparation completes.
                    mMediaPlayer.prepareAsync();
                    playerLock.unlock();
                } catch (IllegalStateException e) {
                    playerLock.unlock();
                    // An IllegalStateException is reported to the caller's handler as message 16
                    // instead of to the error listener.
                    myHandler.sendEmptyMessage(16);
                } catch (MalformedURLException e) {
                    playerLock.unlock();
                }
            } else {
                // Only this path registers mSeekCompleteListener, so only players built here
                // restart after a seek.
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.setOnErrorListener(mErrorListener);
                mMediaPlayer.setOnInfoListener(mInfoListener);
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
                mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
                try {
                    mMediaPlayer.setDataSource(mContext, mUri);
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                    mMediaPlayer.prepareAsync();
                    playerLock.unlock();
                } catch (IllegalStateException e) {
                    playerLock.unlock();
                    myHandler.sendEmptyMessage(16);
                } catch (MalformedURLException e) {
                    playerLock.unlock();
                }
            }
        } catch (IOException ex) {
            playerLock.unlock();
            // Failures from setDataSource are passed to mErrorListener as MEDIA_ERROR_UNKNOWN, so
            // the caller's error listener hears about them.
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            playerLock.unlock();
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            ex.printStackTrace();
        }
    }

    private void nextVideo_new() {
        if (mUri == null || mSurfaceHolder == null) {
            return;
        }
        playerLock.lock();
        // Unlike nextVideo, this path leaves mMediaPlayerNext alone, sends no pause broadcast, and
        // always builds a fresh player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setDisplay(mSurfaceHolder);
        // Any exception here is only printed after unlocking; the error listener is not told.
        try {
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.prepareAsync();
            playerLock.unlock();
        } catch (Exception e) {
            playerLock.unlock();
            e.printStackTrace();
        }
    }

    //用于判断是否正在播放节目 true：节目正在播放、false：节目没有播放
    @Override
    public boolean isPlaying() {
        boolean playing = false;
        try {
            // Returns false when there is no player or when the player's isPlaying throws.
            if (isInPlaybackState()) {
                if (mMediaPlayer.isPlaying()) {
                    playing = true;
                }
            }
        } catch (Exception ex) {
            playing = false;
        }
        return playing;
    }

    /**
     * Register a callback to be invoked when the media file
     * is loaded and ready to go.
     *
     * @param l The callback that will be run
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    /**
     * Register a callback to be invoked when the end of a media file
     * has been reached during playback.
     *
     * @param l The callback that will be run
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    /**
     * Register a callback to be invoked when an error occurs
     * during playback or setup.
     *
     * @param l The callback that will be run
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setHandler(Handler myHandler) {
        this.myHandler = myHandler;
    }

    protected boolean isInPlaybackState() {
        // Only checks that a player exists, so a player that is still preparing or is reset also
        // counts.
        return mMediaPlayer != null;
    }

    //回调事件，在视频准备好的时候回调
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            try {
                if (mOnPreparedListener != null) {
                    // The caller is notified before playback starts, and gets mMediaPlayer rather
                    // than the mp argument.
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                }
                // The video size is cached here for setVideoLayout; exceptions in this block are
                // swallowed, so a failed start leaves isPlayOK unchanged.
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();

                start();
                VideoPlayerActivity.isPlayOK = true;
            } catch (Exception ex) {

            }
        }
    };
    //回调事件，当调用seek后进行回调
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener =
            new MediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(MediaPlayer mp) {
                    // Resumes playback after every seek on players built by nextVideo.
                    mp.start();

                }
            };

    //回调事件，当视频播放完成后回调
    private MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {

                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mp);
                    }
                }
            };
    //回调事件，当报错情况下进行回调
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            if (isGospell) {
                // Only the first error after CreateMediaPlayer takes this branch, since bErrPlay
                // is cleared only there; a server-died error also resets the player first.
                if (!bErrPlay) {
                    bErrPlay = true;
                    nRunState = 8;
                    switch (framework_err) {
                        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                            // The server died, so the player is reset before release.
                            nRunState = 7;
                            mMediaPlayer.reset();
                            break;
                        default:
                            break;
                    }
                }
                // On the isGospell path every error ends with the player released and mMediaPlayer
                // nulled, leaving nRunState at 6.
                nRunState = 9;
                mMediaPlayer.release();
                nRunState = 6;
                mMediaPlayer = null;
            }
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, framework_err, impl_err);
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };
    //回调事件，播放信息回调
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // A listener registered by the caller takes precedence. mMediaPlayerNext is started on
            // buffering end only when no such listener is set.
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, what, extra);
            } else if (mMediaPlayerNext != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mMediaPlayerNext.start();
                    nRunState = 3;
                }
            }

            return true;
        }
    };


    /**
     * 清空播放器视频文件
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    //视频视窗改变，此时进行回调
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    if (mVideoWidth != 0 && mVideoHeight != 0) {
                        //设置播放布局
                        setVideoLayout(mVideoLayout, mAspectRatio);
                    }
                }
            };

    //SurfaceView下一首动作回调
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int w, int h) {

        }

        //SurfaceView创建完成后进行回调尝试播放下一首
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is stored before building, so a URI that PlayNext set before the surface
            // existed is played now.
            mSurfaceHolder = holder;
            if (!isDoubleBuffer) {
                nextVideo();
            } else {
                nextVideo_new();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // after we return from this we can't use the surface any more
            mSurfaceHolder = null;
            release();
        }
    };

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
    //释放播放器
    public void toDestroyTvChannelMedia() {
        try {
            if (null != mMediaPlayer) {
                // The field is cleared, so later calls build a new player; the empty catch hides
                // any error release raises.
                mMediaPlayer.release();
                mMediaPlayer = null;
                nRunState = 6;
            }
        } catch (Exception ex) {
        }
    }
    //获取播放的状态
    public int toGetMediaPlayerState() {
        return nRunState;
    }
    //暂停播放
    public void toPauseTvChannelMedia() {
        if (null != mMediaPlayer) {
        }
        try {
            // No player is checked for here; the catch absorbs the failure when none exists.
            mMediaPlayer.pause();
        } catch (Exception ex) {
        }
    }
    //重置播放器
    public void toRestTvChannelMedia() {
        if (null != mMediaPlayer) {
            // After reset, the player needs a new data source and preparation before it can play.
            mMediaPlayer.reset();
            nRunState = 9;
        }
    }
    //停止正在播放的节目
    public void toStopTvChannelMedia() {
        // Stops only while the state is started (3) and the player reports playing; a stopped
        // player must be prepared again before start.
        if (null != mMediaPlayer && nRunState == 3 && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            nRunState = 5;
        }
    }
    //重置播放器等待资源
    public void toWaitResource() {
        if (null != mMediaPlayer) {
        }
        try {
            // Same as toRestTvChannelMedia, except that a missing player or a failing reset is
            // absorbed by the catch.
            mMediaPlayer.reset();
            nRunState = 9;
        } catch (Exception ex) {
        }
    }
    //创建播放器
    void CreateMediaPlayer() {
        // Does nothing when a player already exists. No data source is set here, so a caller must
        // set one and prepare before playing.
        if (null == mMediaPlayer) {
            nRunState = 10;
            mMediaPlayer = new MediaPlayer();
            if (null != mMediaPlayer) {
                // The caller's error and info listeners are registered directly, bypassing
                // mErrorListener and mInfoListener; completion and prepared still go through the
                // wrappers.
                mMediaPlayer.setOnErrorListener(mOnErrorListener);
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnInfoListener(mOnInfoListener);
                mMediaPlayer.setDisplay(this.getHolder());
                nRunState = 0;
                bErrPlay = false;
            }
        }
    }

    @Override
    public void start() {
        if (mMediaPlayer != null) {
            // nRunState becomes 3, the value toStopTvChannelMedia requires before it stops.
            mMediaPlayer.start();
            nRunState = 3;
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }

    @Override
    public long getDuration() {

        // Returns 0 when no player exists.
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        long position = 0;
        if (mMediaPlayer != null) {
            try {
                // Returns 0 when no player exists or when the player throws.
                position = mMediaPlayer.getCurrentPosition();
            }catch (Exception ex){

            }

        }
        return position;
    }

    @Override
    public void seekTo(int msec) {
        if (mMediaPlayer != null) {
            // Players built by nextVideo resume after the seek through mSeekCompleteListener.
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public int getBufferPercentage() {
        // Always reports 0 percent buffered.
        return 0;
    }
    
}
