/*
 * Streams the camera and microphone live over RTMP through a LiveSession with a full-screen
 * preview. onCreate builds the session at 1280x720, 15 fps and 1024000 bps on the back camera and
 * prepares it asynchronously. The session's state callbacks update two flags and post message
 * codes to a main-thread Handler, which swaps the connect button's background, re-enables it or
 * finishes the activity. isSessionReady gates the connect button and the starting and stopping of
 * the preview, and isSessionStarted decides whether a tap starts or stops streaming. Single taps
 * focus the camera at the touch point, and double taps zoom in.
 */
package com.valneren.btsjls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.recorder.api.LiveSession;
import com.baidu.recorder.api.SessionStateListener;
import com.valneren.btsjls.R;
import com.socks.library.KLog;

public class LivePublisherDemoActivity extends Activity 
implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, SurfaceHolder.Callback {
	
	private static final String TAG = "BRecorder";
	
	/**
	 * Message codes for mEventHandler; the session listener sends them so that view changes run on
	 * the main thread, where the handler is created in onCreate.
	 */
	private static final int EVENT_RECORDER_STARTED 		 	 = 0;
    private static final int EVENT_RECORDER_STOPPED 		 	 = 1;    
    private static final int EVENT_RECORDER_UNKNOWN_ERROR 		 = 2;
	private static final int EVENT_RECORDER_NOT_OPEN 			 = 3;
	private static final int EVENT_LIBRARY_LOADED 			 	 = 4;
	
	
	private LiveSession mLiveSession = null;
	
	private Button mRecorderButton = null;
	private boolean isSessionReady = false;
	private boolean isSessionStarted = false;
	private Handler mEventHandler = null;
	private SurfaceView mCameraView = null;
	private SessionStateListener mStateListener = null;
	private GestureDetectorCompat mDetector = null;
	private SurfaceHolder mHolder = null;
	/**
	 * Stays -1 until onCreate picks the back camera (0); onClickSwitchCamera toggles it between 0
	 * and 1.
	 */
	private int mCurrentCamera = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flags and the no-title feature are applied before setContentView, which
		// requestFeature requires; FLAG_KEEP_SCREEN_ON keeps the display on while streaming.
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_live);
		
		mRecorderButton = (Button)findViewById(R.id.connect);
		
		mCameraView = (SurfaceView)findViewById(R.id.camera);
		
		if(mCameraView!=null){
		    mCameraView.getHolder().addCallback(this);
		    
		    // 0 = back camera
		    mCurrentCamera = 0;
		    
		    // The handler and the listener must exist before the session is created, because
		    // initRTMPSession registers mStateListener and its callbacks post to mEventHandler.
		    initEventHandler();
		    
		    initStateListener();
		    
		    // mHolder is set only by surfaceCreated when no session exists yet, so here it is
		    // normally null and the view's own holder is bound.
		    initRTMPSession(mHolder==null?mCameraView.getHolder():mHolder);
		 
		    mDetector = new GestureDetectorCompat(this,this);
		    mDetector.setOnDoubleTapListener(this);
		}
	}
	
	private void initEventHandler() {
		mEventHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EVENT_RECORDER_STARTED:
					// to_stop shows that the next tap stops the stream; onClickConnect made the
					// button unclickable while the start was pending.
					mRecorderButton.setBackgroundResource(R.drawable.to_stop);			
					mRecorderButton.setClickable(true);					  
					break;
				case EVENT_RECORDER_STOPPED:
					mRecorderButton.setBackgroundResource(R.drawable.to_start);					
					mRecorderButton.setClickable(true);					
					break;
				case EVENT_RECORDER_UNKNOWN_ERROR:
					mRecorderButton.setBackgroundResource(R.drawable.block);					
					mRecorderButton.setClickable(true);					  
					break;
				case EVENT_RECORDER_NOT_OPEN:
					// A camera or mic that cannot be opened ends the activity.
					Log.e(TAG, "Recorder for audio or video open failed!");					
					Toast.makeText(LivePublisherDemoActivity.this, "Mic or Camera could not be opened!", 
									Toast.LENGTH_LONG).show();
					LivePublisherDemoActivity.this.finish();
					break;
				// Preparation has finished, so the progress bar gives way to the connect button.
				case EVENT_LIBRARY_LOADED:
					LivePublisherDemoActivity.this.findViewById(R.id.progressBar).setVisibility(View.GONE);
					LivePublisherDemoActivity.this.findViewById(R.id.connect).setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	private void initStateListener() {
		mStateListener = new SessionStateListener() {
			
			@Override
			public void onSessionPrepared(int state) {				
				// Only state 0 counts as success; any other prepare state leaves isSessionReady
				// false and sends no message.
				if(state == 0){
					isSessionReady = true;	
					if(mEventHandler!=null)
					    mEventHandler.sendEmptyMessage(EVENT_LIBRARY_LOADED);
				}
			}
			
			@Override
			public void onSessionStarted(int state) {
				if(state == 0){
					Log.d(TAG, "Starting Streaming succeeded!");
					isSessionStarted = true;		
					if(mEventHandler!=null)
					    mEventHandler.sendEmptyMessage(EVENT_RECORDER_STARTED);
				} else {
					Log.e(TAG, "Starting Streaming failed!");
				}
			}
			
			@Override
			public void onSessionStopped(int state) {
				if(state == 0){
					Log.d(TAG, "Stopping Streaming succeeded!");
					isSessionStarted = false;		
					if(mEventHandler!=null)
					    mEventHandler.sendEmptyMessage(EVENT_RECORDER_STOPPED);
				} else {
					Log.e(TAG, "Stopping Streaming failed!");
				}
				
			}
			
			@Override
			public void onSessionError(int error) {
				// Device open failures (-5 camera, -4 mic) close the activity, a prepare failure
				// (-1) blocks further connect taps, start or stop failures (-2, -3) reset the
				// button to the stopped state, and streaming failures (-110, -32, -104, -35) stop
				// the session. Any other code marks the button with the block drawable and stops
				// the stream, but only while the handler still exists.
				switch(error)
				{
				case -5:	
					Log.e(TAG, "Error occurred while opening Camera!");				
					onOpenDeviceFailed();					
					break;
				case -4:				
					Log.e(TAG, "Error occurred while opening MIC!");
					onOpenDeviceFailed();
					break;
				case -1:
					Log.e(TAG, "Error occurred while preparing recorder!");
					onPrepareFailed();
					break;
				case -2:
					Log.e(TAG, "Error occurred while connecting to server!");
					onStartOrStopFailed();
					break;
				case -3:
					Log.e(TAG, "Error occurred while disconnecting from server!");
					onStartOrStopFailed();
					break;
				case -110:
					Log.e(TAG, "Connection timeout while Streaming! Please check your network!");
					onStreamingError();
					break;
				case -32:
					Log.e(TAG, "Packet was refused by server while Streaming! Please use rtmp servicec of BCE@Baidu.com");
					onStreamingError();
					break;
				case -104:
					Log.e(TAG, "There is something wrong with the server!");
					onStreamingError();
					break;
				case -35:
					Log.e(TAG, "Your network connection is too weak to streaming!");
					onStreamingError();
					break;
				default:
					if(mEventHandler!=null){
					    mEventHandler.sendEmptyMessage(EVENT_RECORDER_UNKNOWN_ERROR);
					    onStreamingError();
					}
					break;
				}	
			}
		};
	}
	private void onOpenDeviceFailed() {
		if(mEventHandler!=null)
			mEventHandler.sendEmptyMessage(EVENT_RECORDER_NOT_OPEN);
	}
	private void onPrepareFailed(){
		isSessionReady = false;		
	}
	private void onStartOrStopFailed(){
		isSessionStarted = false;		
		if(mEventHandler!=null)
			mEventHandler.sendEmptyMessage(EVENT_RECORDER_STOPPED);
	}
	private void onStreamingError(){
        // This only asks the session to stop; isSessionStarted changes only when onSessionStopped
        // later reports state 0.
        if(mLiveSession.stopRtmpSession()){
			Log.d(TAG, "Stopping Streaming in right state!");
		} else {
			Log.e(TAG, "Stopping Streaming in wrong state!");
		}
	}
	
	
	/**
	 * Preview size, frame rate and bitrate are fixed, and 1024000 bits per second is about 1 Mbps;
	 * the state listener is registered before prepareSessionAsync starts, so preparation results
	 * reach it.
	 */
	private void initRTMPSession(SurfaceHolder sh) {		
		
		int previewWidth = 1280;
		int previewHeight = 720;
		int videoFrameRate = 15;
		int videoEncodingBitrate = 1024000;
		
		mLiveSession = new LiveSession(LivePublisherDemoActivity.this, previewWidth, previewHeight, videoFrameRate, 
				 		        videoEncodingBitrate, mCurrentCamera);		
		mLiveSession.setStateListener(mStateListener);
		mLiveSession.bindPreviewDisplay(sh);
		mLiveSession.prepareSessionAsync();
	}
	
	protected void onStart() {
		super.onStart();		
	}
	@Override
	protected void onStop() {
		Log.d(TAG,"===========> onStop()");
		super.onStop();
	}
	@Override
	protected void onDestroy() {		
		Log.d(TAG,"===========> onDestroy()");
		// Clearing the handler reference makes the listener's null checks skip any message that
		// would otherwise arrive after destruction.
		if(mLiveSession != null){
		    mLiveSession.destroyRtmpSession();		    
		    mLiveSession = null;
		    
		    mStateListener = null;
		    
		    mEventHandler = null;
		    
		    isSessionReady = false;
		}
		super.onDestroy();
	}
	
	public void onClickSwitchCamera(View v) {
		// Does nothing when the session reports that the camera cannot be switched.
		Log.d(TAG,"Can we switch camera: "+mLiveSession.canSwitchCamera());
		if(mLiveSession.canSwitchCamera()){
			// toggle between back (0) and front (1) camera
			if(mCurrentCamera == 0){
				mCurrentCamera = 1;
				mLiveSession.switchCamera(mCurrentCamera);
			}else{
				mCurrentCamera = 0;
				mLiveSession.switchCamera(mCurrentCamera);
			}
		}
	}
	
	
	
	public void onClickConnect(View v) {
  		
		// Taps before preparation succeeds are ignored.
		if(!isSessionReady)
			return;
		
		if (!isSessionStarted) {

			// The push address comes from the "liveurl" intent extra and is trimmed before use;
			// the first log line prints only a fixed placeholder address.
			String URL = getIntent().getStringExtra("liveurl");
			KLog.d("推流地址写死:","rtmp://push.bj.bcelive.com/live/YOUR_STREAM_KEY");
			KLog.d("推流地址传递:",URL);
			if(mLiveSession.startRtmpSession(URL.trim())) {
				Log.d(TAG, "Starting Streaming in right state!");
			} else {
				Log.e(TAG, "Starting Streaming in wrong state!");
			}
			// In both branches the button is disabled with the block drawable until a session
			// callback posts a started or stopped message, which re-enables it.
			mRecorderButton.setBackgroundResource(R.drawable.block);
			mRecorderButton.setClickable(false);
		} else {
			if(mLiveSession.stopRtmpSession()){
				Log.d(TAG, "Stopping Streaming in right state!");
			} else {
				Log.e(TAG, "Stopping Streaming in wrong state!");
			}
			mRecorderButton.setBackgroundResource(R.drawable.block);
			mRecorderButton.setClickable(false);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){ 
		
		// Touches go to the gesture detector first, and it fires the tap callbacks below.
		if(mDetector.onTouchEvent(event)){
			return true;
	    }
	  
	    return super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}

	

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		
		// This callback also receives the down and move events of the second tap, so acting only
		// on ACTION_UP gives one zoom step per double tap.
		if(mLiveSession!=null && e.getAction() == MotionEvent.ACTION_UP) {
			if(!mLiveSession.zoomInCamera()) {
				Log.e(TAG, "Zooming camera failed!");
			}
		}
		
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		
	    if(mLiveSession!=null){
	    	// Focus uses the tap's view coordinates truncated to whole pixels.
	    	mLiveSession.focusToPosition((int)e.getX(), (int)e.getY());
	    }
		
		return true;
	}

	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The preview starts only once the session is prepared; a surface change before that is
		// ignored.
		if(isSessionReady)
		    mLiveSession.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// keep the holder for later if the session does not exist yet
		if(mLiveSession!=null)
		    mLiveSession.bindPreviewDisplay(holder);
		else
			mHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview is stopped only when the session was prepared, the same condition under
		// which surfaceChanged started it.
		if(isSessionReady)
		    mLiveSession.stopPreview();
	}

}
