/*
 * Hosts a native engine inside one Android activity. onCreate loads the JNI glue and passes screen
 * metrics to it, and the first window focus starts the applet, either on the UI thread in
 * single-threaded mode or on a separate thread running HWMain. The native side calls back into the
 * static and instance methods here to open and switch displays, build the options menu, show
 * dialogs and system pickers, and reach files through MediaStore and document URIs. Most requests
 * set mReqState to -1 and return at once; the completion handlers store results in static fields
 * and call resumeOrWakeup so the results can be read back through the getters. All state is static
 * and is reset by initialize on create and on destroy.
 */
package com.minenia.hollywood;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

//!
//! Main activity for the Hollywood application.
//!

public class HollywoodActivity extends AppCompatActivity {
	//! Member fields

	public static HollywoodActivity mSingleton;

	/**
	 * Used both as the log tag and as the title of the error dialog that terminateHollywood shows.
	 */
	private static final String TAG = "Hollywood";

	/**
	 * Set to the activity in onCreate before initialize runs; initialize does not clear it.
	 * getContext returns it, and every dialog builder and content resolver lookup here goes
	 * through it.
	 */
	public static Context mContext;

	/**
	 * Root view currently passed to setContentView: a display's RootView, or a RapaGUI window view
	 * when mCurrentDisplay is null.
	 */
	public static View mCurrentContentView;
	/**
	 * Null while a RapaGUI window is showing, so many handlers use it to choose between the native
	 * display path and the RapaGUI path.
	 */
	public static HWDisplay mCurrentDisplay;
	public static HWToolbar mCurrentToolbar;
	/**
	 * Display with an empty LinearLayout root, created in onCreate; showDisplay(null) switches to
	 * it when the last open window is hidden.
	 */
	public static HWDisplay mDummyDisplay;

	/**
	 * Thread running HWMain in multi-threaded mode; onDestroy joins it after nativeQuit.
	 */
	protected static Thread mHWThread;

	/**
	 * Set true in onDestroy just before nativeQuit in multi-threaded mode; initialize resets it.
	 */
	public static boolean mExitCalledFromJava;

	/**
	 * Keeps the applet from being started again on later focus gains.
	 */
	private static boolean mDidRunHollywood;

	/**
	 * Holds the delayed start posted in onWindowFocusChanged, so onDestroy can drop it before it
	 * runs.
	 */
	private static Handler mInitHandler;

	/**
	 * Result of nativeIsRapaGUIApplet for the applet; decides throughout whether work runs
	 * directly on the UI thread or is handed over from the native thread.
	 */
	private static boolean mSingleThreaded;

	/**
	 * Set by terminateHollywood; in single-threaded mode onDestroy skips nativeQuit while it is
	 * true.
	 */
	private static boolean mSkipNativeQuit;

	/**
	 * Once true, the runnables posted by checkEvents, runPipeCmd and refreshVideoFrames skip their
	 * native calls.
	 */
	private static boolean mTerminateCalled;

	/**
	 * Result shared by all requests: -1 while a request is pending, 0 for cancel or failure, 1 for
	 * success, or the button code for systemRequest.
	 */
	private static int mReqState;
	/**
	 * Selected list index (-1 for none) for listRequest; colorRequestReal reuses it for the chosen
	 * RGB value.
	 */
	private static int mReqListState;
	/**
	 * When true, onActivityResult stores every picked URI in mMultiReqResult instead of a single
	 * string.
	 */
	private static boolean mMultiReq;
	private static String[] mMultiReqResult;
	/**
	 * Optional text field that receives the picked URI or path as text when a file or path request
	 * finishes.
	 */
	private static EditText mReqEditText;
	/**
	 * String result of string, file and path requests; mReqStringState2 is only set and read
	 * through its own accessor pair.
	 */
	private static String mReqStringState;
	private static String mReqStringState2;

	/**
	 * Clipboard service fetched in onCreate; the clipboard helpers below assume it is set.
	 */
	public static ClipboardManager mClipboardManager;

	/**
	 * Tracks whether the soft keyboard was last asked to show, so onPause can report it hidden to
	 * native code.
	 */
	public static boolean mKeyboardVisible;

	/**
	 * onCreateOptionsMenu returns its negation; showDisplay copies it from the display being
	 * shown.
	 */
	private static boolean mHideOptionsMenu;
	/**
	 * User menu of the current display or RapaGUI window; buildMenu assigns each leaf's AndroidID
	 * when the options menu is prepared.
	 */
	public static ArrayList<HWMenuItem> mMenuItems;
	/**
	 * Rebuilt in onPrepareOptionsMenu; null when fewer than two windows are open or the current
	 * view disables cycling.
	 */
	public static ArrayList<HWMenuItem> mCyclerMenu;
	/**
	 * Full-screen switching entries built in onPrepareOptionsMenu for displays without their own
	 * menu, otherwise null.
	 */
	public static ArrayList<HWMenuItem> mDefaultMenu;
	/**
	 * Chosen in onPrepareOptionsMenu; the value meanings are listed there.
	 */
	private static int mMenuMode;
	/**
	 * Set by setUserMenuNoDelg and cleared by showDisplay; while true, onPrepareOptionsMenu uses
	 * menu mode 3 regardless of the current display.
	 */
	private static boolean mRapaGUIMenu;
	private static boolean mNoCyclerMenu;
	public static String mApplet;
	public static String mOptions;

	/**
	 * Base ids for each menu source. buildMenu numbers leaves from base + 1 and radio groups from
	 * base + 1001, and findMenuId counts again from the same base to map an Android id back to its
	 * item; for example the third leaf of the cycler menu gets id 100003.
	 */
	private static final int HWMENUOFFSET_NORMAL = 0;
	private static final int HWMENUOFFSET_CYCLER = 100000;
	private static final int HWMENUOFFSET_DEFAULT = 50000;
	private static final int HWMENUOFFSET_TOOLBAR = 150000;

	/**
	 * Guards mCurrentFutureTask and mForbidFutureTask between the native thread in
	 * displayDispatcherEntry and onDestroy on the UI thread.
	 */
	public static Lock mFutureTaskLock;
	/**
	 * Display operation currently queued on the UI thread; onDestroy cancels it so a native thread
	 * waiting on it is released.
	 */
	public static FutureTask<Object> mCurrentFutureTask;
	/**
	 * Set by onDestroy so that no new display operation is queued while the activity shuts down.
	 */
	public static boolean mForbidFutureTask;

	/**
	 * Views in the order they were opened: HollywoodSurface views tagged with their HWDisplay, or
	 * RapaGUI window views tagged with an HWWidget. hideDisplay uses this order to pick the next
	 * window to show.
	 */
	public static ArrayList<View> mOpenWindows;

	/**
	 * Last orientation seen by onConfigurationChanged; -1 makes the first change always count.
	 */
	private static int mOrientation;

	public static UsbManager mUsbManager;
	public static PendingIntent mPermissionIntent;
	/**
	 * -1 while unknown, 0 after a denial and 1 after a grant with a device attached, as set by
	 * mUsbReceiver.
	 */
	public static int mGotUsbPermission = -1;

	/**
	 * Action of the broadcast that mPermissionIntent sends and that mUsbReceiver filters for.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	/**
	 * Chooses the FileRequest activity instead of the system document picker in fileRequest and
	 * pathRequest, and changes how onActivityResult treats the result.
	 */
	private static boolean mFileReqLegacy;

	/**
	 * ARGB pixels of the picked image, row by row, holding width times height values until
	 * cleanupImageReq drops them.
	 */
	private static int[] mImageReqPixels;
	private static int mImageReqWidth;
	private static int mImageReqHeight;

	/**
	 * When true, an image request returns the picked URI string instead of decoding the pixels.
	 */
	private static boolean mImageReqFileMode;
	/**
	 * URI string of a picked gallery image, or the absolute path of the temporary file a camera
	 * request writes to.
	 */
	private static String mImageReqFile;

	/**
	 * Maps the positive, negative and neutral buttons of systemRequestReal to the value stored in
	 * mReqState.
	 */
	private static int[] mButtonMask = new int[3];

	/**
	 * Mirrors whether showHideStatusBar last set the window to full screen.
	 */
	private static boolean mHideStatusBar;

	/**
	 * When set as terminateHollywood runs in single-threaded mode, the message is shown in a
	 * dialog before the activity finishes.
	 */
	private static String mErrorString;

	/**
	 * Set while the all-files-access settings screen is open, so onResume can turn the return into
	 * a request result.
	 */
	private static boolean mWaitSettingsReturn;

	/**
	 * Operation codes that displayDispatcher switches on.
	 */
	private static final int HWANDROIDCMD_OPENDISPLAY = 0;
	private static final int HWANDROIDCMD_REFRESHDISPLAY = 1;
	private static final int HWANDROIDCMD_SHOWDISPLAY = 2;
	private static final int HWANDROIDCMD_HIDEDISPLAY = 3;
	private static final int HWANDROIDCMD_CLOSEDISPLAY = 4;
	private static final int HWANDROIDCMD_SETUSERCLOSEWINDOW = 5;

	/**
	 * Return values of peekClipboard.
	 */
	private static final int HWOS_CLIPTYPE_NONE = 0;
	private static final int HWOS_CLIPTYPE_TEXT = 1;
	private static final int HWOS_CLIPTYPE_UNKNOWN = 4;

	private static final int HWMODE_FULLSCREEN = 0;
	private static final int HWMODE_FULLSCREENWITHBAR = 1;
	private static final int HWMODE_WINDOWED = 2;
	private static final int HWMODE_HIDEBAR = 3;

	/**
	 * Error codes returned by openURL; 0 means the target was started.
	 */
	public static final int ERR_WRONGUSAGE = 1055;
	public static final int ERR_NOMIMEVIEWER = 1508;
	public static final int ERR_UNKNOWNMIMETYPE = 1507;
	public static final int ERR_FINDACTIVITY = 1510;

	public static final int ERR_EXECUTE = 1579;

	/**
	 * Accept modes for stringRequest; only the numerical one changes the input field.
	 */
	private static final int HWOS_ACPT_ALL = 0;
	private static final int HWOS_ACPT_NUMERICAL = 3;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int RESULT_FILEREQUEST = 1;
	public static final int RESULT_IMAGEREQUEST = 2;
	public static final int RESULT_CAMERAREQUEST = 3;

	/**
	 * Request code for runtime permission prompts, matched in onRequestPermissionsResult.
	 */
	public static final int PERMRESULT_PERMREQUEST = 1;

	/**
	 * Immersive types for setImmersiveModeReal; a display's ImmMode of 0 (NONE) lets the status
	 * bar follow the title bar instead.
	 */
	public static final int HWOS_IMMERSIVE_NONE = 0;
	public static final int HWOS_IMMERSIVE_NORMAL = 1;
	public static final int HWOS_IMMERSIVE_LEANBACK = 2;
	public static final int HWOS_IMMERSIVE_STICKY = 3;

	/**
	 * Toast coordinate anchors: a coordinate within 5000 of an anchor picks that alignment and
	 * keeps the difference as an offset, and CO_UNSPECIFIED means the axis was not given.
	 */
	private static final int CO_UNSPECIFIED = 200000;
	private static final int CO_CENTER = -100000;
	private static final int CO_LEFT = -90000;
	private static final int CO_RIGHT = -80000;
	private static final int CO_TOP = -70000;
	private static final int CO_BOTTOM = -60000;

	/**
	 * Orientation codes translated by switchToOrientation; any other value selects the sensor
	 * orientation.
	 */
	public static final int HWOS_ORIENTATION_NONE = 0;
	public static final int HWOS_ORIENTATION_PORTRAIT = 1;
	public static final int HWOS_ORIENTATION_REVPORTRAIT = 2;
	public static final int HWOS_ORIENTATION_LANDSCAPE = 3;
	public static final int HWOS_ORIENTATION_REVLANDSCAPE = 4;

	/**
	 * Bits in HWMenuItem.Flags that buildMenu turns into checkable, checked, disabled and grouped
	 * menu items.
	 */
	public static final int HWOS_MENUFLAGS_TOGGLE = 0x0001;
	public static final int HWOS_MENUFLAGS_SELECTED = 0x0002;
	public static final int HWOS_MENUFLAGS_DISABLED = 0x0004;
	public static final int HWOS_MENUFLAGS_RADIO = 0x0008;
	/**
	 * Items with this flag have every underscore removed from their name before being shown.
	 */
	public static final int HWOS_MENUFLAGS_AUTOKEY = 0x0010;

	/**
	 * Pseudo paths accepted by createFile and getFullPath in place of a folder URI, each naming a
	 * shared media collection.
	 */
	public static final String HWOS_MEDIA_DOWNLOADS = "::downloads";
	public static final String HWOS_MEDIA_IMAGES = "::images";
	public static final String HWOS_MEDIA_VIDEOS = "::videos";
	public static final String HWOS_MEDIA_MUSIC = "::music";

	/**
	 * Bits for permissionRequest; the manage-storage bit is handled alone and the other bits are
	 * then ignored.
	 */
	public static final int HWOS_PERM_READEXTERNAL = 0x0001;
	public static final int HWOS_PERM_WRITEEXTERNAL = 0x0002;
	public static final int HWOS_PERM_MANAGEEXTERNAL = 0x0004;
	public static final int HWOS_PERM_RECORDAUDIO = 0x0008;

	/**
	 * Receives the result of a USB permission prompt started with mPermissionIntent.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions reaching this receiver leave mGotUsbPermission unchanged.
			if(ACTION_USB_PERMISSION.equals(intent.getAction())) {
				UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				// A grant without a device in the extras leaves the value as it was, while a
				// denial always stores 0.
				if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
					if(device != null)
						mGotUsbPermission = 1;
				} else {
					mGotUsbPermission = 0;
				}
			}
		}
	};

	//! Methods

	public static void initialize() {
		// Resets every static field so a new activity instance starts from a clean state; it runs
		// both at the start of onCreate and at the end of onDestroy. mContext, mApplet and
		// mOptions are left to their own setters.
		mSingleton = null;
		mCurrentContentView = null;
		mCurrentDisplay = null;
		mCurrentToolbar = null;
		mDummyDisplay = null;
		mHWThread = null;
		mExitCalledFromJava = false;
		mDidRunHollywood = false;
		mSingleThreaded = false;
		mReqState = 0;
		mMultiReq = false;
		mClipboardManager = null;
		mKeyboardVisible = false;
		mHideOptionsMenu = false;
		mMenuItems = null;
		mCyclerMenu = null;
		mDefaultMenu = null;
		mMenuMode = 0;
		mRapaGUIMenu = false;
		mNoCyclerMenu = false;
		// A fresh lock and window list are made here, so code that runs after initialize can rely
		// on both being non-null.
		mFutureTaskLock = new ReentrantLock();
		mCurrentFutureTask = null;
		mForbidFutureTask = false;
		mOpenWindows = new ArrayList<>();
		mOrientation = -1;
		mUsbManager = null;
		mPermissionIntent = null;
		mGotUsbPermission = -1;
		mFileReqLegacy = false;
		mImageReqPixels = null;
		mImageReqWidth = 0;
		mImageReqHeight = 0;
		mImageReqFileMode = false;
		mImageReqFile = null;
		mHideStatusBar = false;
		mErrorString = null;
		mSkipNativeQuit = false;
		mTerminateCalled = false;
		mInitHandler = null;
		mWaitSettingsReturn = false;
		RapaGUI.initialize();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "Device: " + android.os.Build.DEVICE);
		Log.v(TAG, "Model: " + android.os.Build.MODEL);
		Log.v(TAG, "onCreate()");

		super.onCreate(savedInstanceState);

		// The applet comes from a VIEW intent's data URI, or else from the two string extras.
		Intent intent = getIntent();
		String action = intent.getAction();
		mApplet = null;
		mContext = this;
		initialize();

		// An applet opened by URI gets the fixed option string below, since no options can come
		// with it.
		if(Intent.ACTION_VIEW.equals(action)) {
			Uri intentUri = intent.getData(); 
			if(intentUri != null) {
				mApplet = Uri.decode(intentUri.toString());
				mOptions = "-keepscreenon -smoothscale";
			}
		}
		if(mApplet == null) {
			mApplet = intent.getStringExtra(".HollywoodActivity.Applet");
			mOptions = intent.getStringExtra(".HollywoodActivity.Options");
		}
		
		// The glue library must be loaded before any native method is called, and nativeSetupJNI
		// gets the usable size first and the absolute size second.
		System.loadLibrary("hollywoodjavaglue");
		nativeSetupJNI(getDeviceScreenWidth(false), getDeviceScreenHeight(false), getDeviceScreenWidth(true), getDeviceScreenHeight(true), getStatusBarHeight(), getCurrentOrientation());
		// The threading mode is fixed here, before the first focus gain starts the applet.
		mSingleThreaded = nativeIsRapaGUIApplet(mApplet);
		Log.v(TAG, "Single threaded: " + mSingleThreaded);

		mClipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		mUsbManager = (UsbManager)getSystemService(Context.USB_SERVICE);

		Intent permissionIntent = new Intent(ACTION_USB_PERMISSION);
		permissionIntent.setPackage(getPackageName());
		// FLAG_MUTABLE is needed so the USB service can add the device and grant extras to the
		// broadcast the receiver reads.
		mPermissionIntent = PendingIntent.getBroadcast(this, 0, permissionIntent, PendingIntent.FLAG_MUTABLE);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		// On API 26 and later the receiver is registered as not exported, so only the system and
		// this app can deliver the permission broadcast.
		if(android.os.Build.VERSION.SDK_INT >= 26) {
			ReceiverCompat.registerReceiver(this, mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mUsbReceiver, filter);
		}

		// Layout that serves as the root of mDummyDisplay.
		LinearLayout rootViewGroup = new LinearLayout(getContext());

		mDummyDisplay = new HWDisplay(rootViewGroup, null, "Dummy", "Dummy", true, true, false, 0, false, null, 0);
		// mSingleton is set last, so static helpers that go through it only work once onCreate has
		// finished.
		mSingleton = this;
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "onPause()");

		super.onPause();

		// Native code is told the keyboard is gone before it is paused, since the keyboard closes
		// with the activity.
		if(mKeyboardVisible) {
			mKeyboardVisible = false;
			onNativeKeyboardVisible(false);
		}
		nativePause();
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume()");

		super.onResume();

		// Only a return from the all-files-access settings screen started by permissionRequest
		// ends a request here; the grant is read from Environment.isExternalStorageManager because
		// that screen returns no result.
		if(mWaitSettingsReturn == true) {
			mWaitSettingsReturn = false;
			if(Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
				mReqState = 1;
			} else {
				mReqState = 0;
			}
			resumeOrWakeup();
		}
		nativeResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		Log.v(TAG, "onWindowFocusChanged(): " + hasFocus);
		if(hasFocus) {
			// The applet starts on the first focus gain rather than in onCreate, once the window
			// exists and can show dialogs.
			if(!mDidRunHollywood) {
				mDidRunHollywood = true;
				if(isSingleThreaded()) {
					// When single-threaded setup returns false, the applet is started 2000 ms
					// later through mInitHandler instead of right away.
					boolean result = nativeInitSingleThreaded();
					if(result == true) {
						nativeRunHollywood(mApplet, mOptions);
					} else { //! Start the applet after a short delay
						mInitHandler = new Handler();
						Runnable task = new Runnable() {
							@Override
							public void run() {
								nativeRunHollywood(mApplet, mOptions);
							}
						};
						mInitHandler.postDelayed(task, 2000);
					}
				} else {
					// In multi-threaded mode the applet runs on its own thread, and UI work
					// reaches this thread through displayDispatcherEntry and runOnUiThread.
					mHWThread = new Thread(new HWMain(), "HWThread");
					mHWThread.start();
				}
			} else {
				// Later focus gains reapply the current display's immersive mode, since the system
				// bars can come back while focus is away.
				if(mCurrentDisplay != null && mCurrentDisplay.ImmMode != 0)
					setImmersiveModeReal(mCurrentDisplay.ImmMode);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.v(TAG, "onConfigurationChanged()");
		// Only a real orientation change is passed on, and only to a RapaGUI window that
		// registered the event tag.
		if(newConfig.orientation != mOrientation) {
			mOrientation = newConfig.orientation;
			if(mCurrentContentView != null && mCurrentDisplay == null) {
				Object id = RapaGUI.findWidgetTag(mCurrentContentView, -2147483392);
				if(id != null) {
					RapaGUI.doRapaGUIEvent(mCurrentContentView, -2147483392, 0);
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		Log.v(TAG, "onLowMemory()");

		super.onLowMemory();
	}

	@Override
	protected void onStop() {
		Log.v(TAG, "onStop()");

		super.onStop();
		nativeStop();
	}

	@Override
	protected void onStart() {
		Log.v(TAG, "onStart()");

		super.onStart();
		nativeStart();
	}

	@Override
	public void onBackPressed() {
		Log.v(TAG, "onBackPressed()");

		// A RapaGUI window that registered this tag consumes the back press as an event.
		if(mCurrentDisplay == null && mCurrentContentView != null) {
			Object id = RapaGUI.findWidgetTag(mCurrentContentView, -2143098770);
			if(id != null) {
				RapaGUI.doRapaGUIEvent(mCurrentContentView, -2143098770, 0);
				return;
			}
		}

		// A display with UserCloseWindow set also keeps the activity open on back.
		if(mCurrentDisplay != null && mCurrentDisplay.UserCloseWindow == true)
			return;

		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy()");

		// Drops a pending delayed applet start so it cannot run after teardown.
		if(mInitHandler != null) {
			mInitHandler.removeCallbacksAndMessages(null);
		}
		// Any queued display operation is cancelled, and new ones are refused under the lock,
		// before nativeQuit, so a native thread blocked in displayDispatcherEntry returns instead
		// of waiting on a UI thread that will not run it.
		if(!isSingleThreaded()) {
			mFutureTaskLock.lock();
			if(mCurrentFutureTask != null)
				mCurrentFutureTask.cancel(false);
			mForbidFutureTask = true;
			mFutureTaskLock.unlock();

			mExitCalledFromJava = true;
			nativeQuit(0);
			// The join waits for the Hollywood thread to leave native code before the JNI state is
			// torn down below.
			if(mHWThread != null) {
				try {
					mHWThread.join();
				} catch (Exception e) {
					Log.v(TAG, "Exception from thread join: " + e);
				}
				mHWThread = null;
				Log.v(TAG, "Finished waiting for Hollywood thread");
			}
		} else {
			// In single-threaded mode nativeQuit is skipped when terminateHollywood asked for it.
			if(mSkipNativeQuit == false)
				nativeQuit(0);
		}
		// The receiver was registered in onCreate, so it is unregistered here, before the JNI
		// state is cleaned up.
		unregisterReceiver(mUsbReceiver);
		nativeCleanupJNI();
		super.onDestroy();

		// Static state is reset last so nothing from this instance leaks into the next one.
		initialize();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Stays 0 unless an image or camera request succeeds.
		int resultValue = 0;
		switch(requestCode) {
			case RESULT_FILEREQUEST:
				// With the system picker, the picked URIs are stored here and a persistable grant
				// is taken so they stay readable and writable after a restart.
				if(mFileReqLegacy == false) {
					if(resultCode == RESULT_OK && data != null) {
						if(mMultiReq) {
							// A multiple pick returns ClipData, while a single pick in the same
							// mode arrives only as getData; both end up in mMultiReqResult.
							if(data.getClipData() != null) {
								ClipData clipData = data.getClipData();
								mMultiReqResult = new String[clipData.getItemCount()];
								for(int i = 0; i < clipData.getItemCount(); i++) {
									Uri item = clipData.getItemAt(i).getUri();
									mMultiReqResult[i] = item.toString();
									getContentResolver().takePersistableUriPermission(item, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								}
							} else {
								Uri fileuri = data.getData();
								mMultiReqResult = new String[1];
								mMultiReqResult[0] = fileuri.toString();
								getContentResolver().takePersistableUriPermission(fileuri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							}
							// The first URI is also mirrored into mReqStringState for callers
							// reading a single result.
							mReqStringState = mMultiReqResult[0];
						} else {
							Uri fileuri = data.getData();
							mReqStringState = fileuri.toString();
							if(mReqEditText != null)
								mReqEditText.setText(mReqStringState);

							getContentResolver().takePersistableUriPermission(fileuri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						}
						// Any successful pick ends as 1 and anything else as 0, and the waiting
						// side is then woken.
						mReqState = 1;
					} else {
						mReqState = 0;
					}
					resumeOrWakeup();
				} else {
					// In legacy mode only the text field is filled from mReqStringState, and this
					// method neither sets mReqState nor wakes the waiting side.
					if(resultCode == RESULT_OK && mReqEditText != null)
						mReqEditText.setText(mReqStringState);
					return;
				}
				break;
			case RESULT_IMAGEREQUEST:
				// Pixels are decoded only when file mode is off; a decode failure leaves
				// resultValue at 0.
				if(resultCode == RESULT_OK) {
					Uri fileuri = data.getData();
					if(mImageReqFileMode) {
						mImageReqFile = fileuri.toString();
						resultValue = 1;
					} else {
						try {
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileuri);
							mImageReqWidth = bitmap.getWidth();
							mImageReqHeight = bitmap.getHeight();
							// Example: a 640 by 480 image fills an array of 307200 ARGB values in
							// row order.
							mImageReqPixels = new int[mImageReqWidth * mImageReqHeight];
							bitmap.getPixels(mImageReqPixels, 0, mImageReqWidth, 0, 0, mImageReqWidth, mImageReqHeight);
							resultValue = 1;
						} catch(Exception e) { }
					}
				}
				// The result is stored before the wakeup so the resumed side reads the final
				// value.
				setSystemRequestResult(resultValue);
				resumeOrWakeup();
				return;
			// The photo itself is in the file that createImageFile named in mImageReqFile, so only
			// success is reported.
			case RESULT_CAMERAREQUEST:
				if(resultCode == RESULT_OK)
					resultValue = 1;
				setSystemRequestResult(resultValue);
				resumeOrWakeup();
				return;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		int newresult;

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The request succeeds only if every permission asked for was granted. An empty result
		// array means the request was cancelled or interrupted and counts as a refusal.
		switch(requestCode) {
			case PERMRESULT_PERMREQUEST:
				newresult = (grantResults.length > 0) ? 1 : 0;
				for(int i = 0; i < grantResults.length; i++) {
					if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						newresult = 0;
						break;
					}
				}
				mReqState = newresult;
				resumeOrWakeup();
				return;
		}
	}

	public static boolean isSingleThreaded()
	{
		return mSingleThreaded;
	}

	public void terminateHollywood(boolean skipQuit) {
		Log.v(TAG, "terminateHollywood() " + skipQuit);

		// Kept so the dialog's OK handler can call this method again with the same value.
		mSkipNativeQuit = skipQuit;
		mTerminateCalled = true;
		if(isSingleThreaded()) {
			// The error dialog is shown first; its OK clears mErrorString and calls this method
			// again, and that second call finishes the activity.
			if(mErrorString != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(TAG).setMessage(mErrorString).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						mErrorString = null;
						terminateHollywood(mSkipNativeQuit);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				return;
			}
		} else {
			// In multi-threaded mode the thread reference is dropped, so onDestroy does not join
			// it.
			mHWThread = null;
		}
		finish();
		Log.v(TAG, "terminateHollywood() out");
	}

	public static Context getContext() {
		return mContext;
	}

	public static ArrayList<HWMenuItem> getWindowCyclerMenu() {
		// No cycler menu is built for zero or one open window.
		if(mOpenWindows == null || mOpenWindows.size() <= 1)
			return null;
	
		HWMenuItem item;
		ArrayList<HWMenuItem> cyclerMenu = new ArrayList<HWMenuItem>();
		ArrayList<HWMenuItem> windowItems = new ArrayList<HWMenuItem>();
	
		for(int i = 0; i < mOpenWindows.size(); i++) {
			View view = mOpenWindows.get(i);
			Object tag = view.getTag();
			String title;
			View rootView;
	
			// A RapaGUI window's title is read from its creation tags, while a display keeps its
			// title in its HWDisplay.
			if(tag instanceof HWWidget) {
				title = (String)HWTagItem.FindTagItem(((HWWidget)tag).CreateTags, -2143113923).ObjectData;
				rootView = view;
			} else {
				HWDisplay display = (HWDisplay)tag;
				title = display.Title;
				rootView = display.RootView;
			}
	
			// Every entry is a radio item, and the entry whose root is the current content view is
			// marked selected.
			int tagFlags = (mCurrentContentView == rootView) ? (HWOS_MENUFLAGS_SELECTED|HWOS_MENUFLAGS_RADIO) : HWOS_MENUFLAGS_RADIO;
			item = new HWMenuItem(title, view, null, tagFlags);
			windowItems.add(item);
		}
	
		// The entries sit under one "Windows" submenu whose item has no id.
		item = new HWMenuItem("Windows", null, windowItems, 0);
		cyclerMenu.add(item);
	
		return cyclerMenu;
	}

	public static void cycleToOpenWindow(View targetView) {
		// The view's tag decides whether RapaGUI or showDisplay brings the window to front.
		Object tag = targetView.getTag();

		if(tag instanceof HWWidget)
			RapaGUI.showWindow(targetView);
		else
			showDisplay((HWDisplay)tag);
	}

	public static void installActionBar(Toolbar toolbar, int shadow) {
		// A null toolbar removes the support action bar; the elevation is only set when a toolbar
		// is given.
		mSingleton.setSupportActionBar(toolbar);
		if(toolbar != null) {
			mSingleton.getSupportActionBar().setElevation(shadow);
		}
	}

	public static void sendDisplayDeactivationMessage() {
		// The displays and windows handled here are the ones being left, and only RapaGUI windows
		// that registered the tag get the event with value 0.
		if(mCurrentContentView != null) {
			if(mCurrentDisplay != null)
				onNativeDeactivateDisplay(mCurrentDisplay.OSD);
			else {
				Object id = RapaGUI.findWidgetTag(mCurrentContentView, -2143122129);
				if(id != null)
					RapaGUI.doRapaGUIEvent(mCurrentContentView, -2143122129, 0);
			}
		}
	}

	public static void sendDisplayActivationMessage() {
		// Counterpart of the deactivation message, sending 1 to RapaGUI windows.
		if(mCurrentContentView != null) {
			if(mCurrentDisplay != null)
				onNativeActivateDisplay(mCurrentDisplay.OSD);
			else {
				Object id = RapaGUI.findWidgetTag(mCurrentContentView, -2143122129);
				if(id != null)
					RapaGUI.doRapaGUIEvent(mCurrentContentView, -2143122129, 1);
			}
		}
	}

	public static void showDisplay(HWDisplay display) {
		// Showing the display that is already current does nothing.
		if(mCurrentDisplay == display)
			return;

		// A null display shows the empty display instead.
		if(display == null)
			display = mDummyDisplay;

		// Child 0 of the root is the Toolbar only when the title bar is not hidden.
		final Toolbar actionBar = (display.HideTitleBar == false) ? (Toolbar)((ViewGroup)display.RootView).getChildAt(0) : null;
		// The Toolbar shows the display's current titles, which setActionBarTitle may have changed
		// while the display was not shown.
		if(actionBar != null) {
			actionBar.setTitle(display.Title);
			actionBar.setSubtitle(display.SubTitle);
		}

		// The content view is swapped before the immersive or status bar state is applied to the
		// window.
		mSingleton.setContentView(display.RootView);
		// An immersive mode takes precedence; otherwise the status bar follows the title bar.
		if(display.ImmMode != 0)
			mSingleton.setImmersiveModeReal(display.ImmMode);
		else
			mSingleton.showHideStatusBar(!display.HideTitleBar);

		// The old view is deactivated before the current fields are switched, so the message goes
		// to the display being left.
		sendDisplayDeactivationMessage();
		// The menu state is copied from the display being shown, which also ends any RapaGUI menu
		// and toolbar.
		mCurrentContentView = display.RootView;
		mCurrentDisplay = display;
		mCurrentToolbar = null;
		mRapaGUIMenu = false;
		mMenuItems = display.MenuItems;
		mHideOptionsMenu = display.HideOptionsMenu;
		mNoCyclerMenu = display.NoCyclerMenu;

		// A null actionBar here removes the support action bar for a display without title bar.
		installActionBar(actionBar, RapaGUI.dpToPx(4));

		// The options menu is rebuilt for the new display before it gets its activation message.
		mSingleton.invalidateOptionsMenu();
		sendDisplayActivationMessage();
	}

	public static void hideDisplay(HWDisplay display, boolean close) {
		// Displays are found by their surface, so a display not in the open list is ignored.
		int index = mOpenWindows.indexOf(display.HollywoodView);

		if(index == -1)
			return;

		// Only hiding the current display forces a switch to another window.
		if(display.RootView == mCurrentContentView) {
			sendDisplayDeactivationMessage();

			// The window before it is chosen, or the second one when the first is hidden; with
			// index 3 the window at index 2 is shown, with index 0 the one at index 1.
			if(mOpenWindows.size() > 1)
				cycleToOpenWindow(mOpenWindows.get(index != 0 ? index - 1 : 1));
			else {
				// With no other window left, the empty display is shown and the task moves to the
				// back.
				showDisplay(null);
				mSingleton.moveTaskToBack(true);
			}
		}
		// Hiding keeps the surface in the list, so it can be shown again, while closing removes
		// it.
		if(close) {
			mOpenWindows.remove(display.HollywoodView);
		}
	}

	private static View displayDispatcher(int op, View openView, int openWidth, int openHeight, boolean openMode, boolean openTitle, boolean openOptions, boolean openFullScreen, boolean openNoCycler, boolean openUserClose, int openImmersive, String openTitleText, String openTitleSub, ArrayList<HWMenuItem> openMenuItems, long openOSD) {
		// Only the open operation returns a view; every other operation returns null.
		View result = null;
		switch(op) {
			case HWANDROIDCMD_OPENDISPLAY:
				{
					LinearLayout rootViewGroup = new LinearLayout(getContext());
					rootViewGroup.setOrientation(LinearLayout.VERTICAL);
					// Only when openTitle is false does the root get a Toolbar as child 0, ahead
					// of the surface.
					if(openTitle == false) {
						Toolbar actionBar = RapaGUI.createActionBar(openTitleText, openTitleSub);
						rootViewGroup.addView(actionBar);
					}
					final HollywoodSurface hollywoodSurface = new HollywoodSurface(getContext());
					hollywoodSurface.setData(openWidth, openHeight, openOSD, false);
					rootViewGroup.addView(hollywoodSurface);
					rootViewGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					HWDisplay display = new HWDisplay(rootViewGroup, hollywoodSurface, openTitleText, openTitleSub, openTitle, openOptions, openFullScreen, openImmersive, openNoCycler, openMenuItems, openOSD);
					// The tag lets later operations and the window list get the HWDisplay back
					// from the surface.
					hollywoodSurface.setTag(display);
					if(openMode == true)
						showDisplay(display);
					// The surface joins the window list after showDisplay, so the new window is
					// counted by later menu builds.
					mOpenWindows.add(hollywoodSurface);
					result = hollywoodSurface;
				}
				break;
			case HWANDROIDCMD_REFRESHDISPLAY:
				// Refresh goes straight to native code with the display pointer and new size.
				nativeRefreshDisplay(openOSD, openWidth, openHeight);
				break;
			case HWANDROIDCMD_SHOWDISPLAY:
				showDisplay((HWDisplay)openView.getTag());
				break;
			case HWANDROIDCMD_HIDEDISPLAY:
				hideDisplay((HWDisplay)openView.getTag(), false);
				break;
			case HWANDROIDCMD_CLOSEDISPLAY:
				hideDisplay((HWDisplay)openView.getTag(), true);
				break;
			case HWANDROIDCMD_SETUSERCLOSEWINDOW:
				((HWDisplay)openView.getTag()).UserCloseWindow = openUserClose;
				break;
		}

		return result;
	}

	public static View displayDispatcherEntry(int op, View openView, int openWidth, int openHeight, boolean openMode, boolean openTitle, boolean openOptions, boolean openFullScreen, boolean openNoCycler, boolean openUserClose, int openImmersive, String openTitleText, String openTitleSub, ArrayList<HWMenuItem> openMenuItems, long openOSD) {
		// On the UI thread in single-threaded mode the operation runs directly.
		if(isSingleThreaded()) {
			return displayDispatcher(op, openView, openWidth, openHeight, openMode, openTitle, openOptions, openFullScreen, openNoCycler, openUserClose, openImmersive, openTitleText, openTitleSub, openMenuItems, openOSD);
		} else {
			View openViewResult = null;

			// The task is created and queued under the lock so onDestroy either sees it and
			// cancels it or has already refused it.
			mFutureTaskLock.lock();
			if(mForbidFutureTask) { //! Ignore if we are in the process of terminating
				mFutureTaskLock.unlock();
				return null;
			}

			// View changes must run on the UI thread, so the operation is wrapped in a FutureTask
			// whose result the native thread waits for.
			mCurrentFutureTask = new FutureTask<Object>(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					return displayDispatcher(op, openView, openWidth, openHeight, openMode, openTitle, openOptions, openFullScreen, openNoCycler, openUserClose, openImmersive, openTitleText, openTitleSub, openMenuItems, openOSD);
				}
			});

			mSingleton.runOnUiThread(mCurrentFutureTask);
			// The lock is released before waiting; holding it would stop onDestroy, on the UI
			// thread, from cancelling the task that thread has to run.
			mFutureTaskLock.unlock();

			try {
				// A cancelled or failing task throws here, which is logged and turns into a null
				// result.
				openViewResult = (View)mCurrentFutureTask.get();
			} catch(Exception e) {
				Log.v(TAG, "*** DISPLAYDISPATCHER() CAUGHT AN EXCEPTION: " + e.getMessage());
			}

			// The field is cleared under the lock so onDestroy does not cancel a task that already
			// finished.
			mFutureTaskLock.lock();
			mCurrentFutureTask = null;
			mFutureTaskLock.unlock();

			return openViewResult;
		}
	}

	private static void buildMenu(Menu menu, ArrayList<HWMenuItem> items, AtomicInteger id, AtomicInteger gid) {
		// True while walking a run of adjacent radio items; each run gets its own group id.
		boolean isRadioGroup = false;

		for(int i = 0; i < items.size(); i++) {
			HWMenuItem item = items.get(i);

			// Example with group base 1000: for [A radio, B radio, C plain], A opens group 1001, A
			// and B join it, and C makes group 1001 exclusive checkable and ends the run.
			if((item.Flags & HWOS_MENUFLAGS_RADIO) != 0) {
				if(isRadioGroup == false) {
					isRadioGroup = true;
					gid.incrementAndGet(); 
				}
			} else if(isRadioGroup == true) {
				menu.setGroupCheckable(gid.get(), true, true);
				isRadioGroup = false;
			}

			String name = item.Name;
			// A separator uses up an id but adds no menu entry, which keeps the count in
			// findMenuId, which also counts separators, in step.
			if(name.equals("__separator__")) {
				item.AndroidID = id.incrementAndGet();
			} else {
				if((item.Flags & HWOS_MENUFLAGS_AUTOKEY) != 0)
					name = name.replace("_", "");

				// Submenu parents get id 0 and no AndroidID, and their children are numbered on
				// from the shared counter.
				if(item.Children != null) {
					SubMenu submenu = menu.addSubMenu(0, 0, 0, name);
					buildMenu(submenu, item.Children, id, gid);
				} else {
					item.AndroidID = id.incrementAndGet();
					// Radio items go into the current group, and all others into group 0.
					MenuItem menuItem = menu.add(isRadioGroup ? gid.get() : 0, item.AndroidID, 0, name);
					if((item.Flags & HWOS_MENUFLAGS_DISABLED) != 0)
						menuItem.setEnabled(false);
					if((item.Flags & HWOS_MENUFLAGS_TOGGLE) != 0)
						menuItem.setCheckable(true);
					if((item.Flags & HWOS_MENUFLAGS_SELECTED) != 0)
						menuItem.setChecked(true);
					// An icon is greyed out when disabled, lightened when selected, and reset
					// otherwise, then always shown as an action.
					if(item.Image != null) {
						if((item.Flags & HWOS_MENUFLAGS_DISABLED) != 0) {
							ColorMatrix matrix = new ColorMatrix();
							matrix.setSaturation(0);
							ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
							item.Image.setColorFilter(filter);
						} else if((item.Flags & HWOS_MENUFLAGS_SELECTED) != 0) {
							item.Image.setColorFilter(Color.argb(0x80, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
						} else {
							item.Image.setColorFilter(null);
						}
						menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						menuItem.setIcon(item.Image);
					}
				}
			}
		}
		// A radio run that reaches the end of the list is closed here.
		if(isRadioGroup == true) {
			menu.setGroupCheckable(gid.get(), true, true);
		}
	}

	private static HWMenuItem findMenuId(ArrayList<HWMenuItem> items, AtomicInteger id, int anid) {
		// Counts leaves in the same order and from the same base as buildMenu, so id must start at
		// the base used there; with base 0 the second leaf is found for anid 2.
		HWMenuItem result;

		for(int i = 0; i < items.size(); i++) {
			HWMenuItem item = items.get(i);

			if(item.Children != null) {
				result = findMenuId(item.Children, id, anid);
				if(result != null)
					return result;
			} else {
				if(id.incrementAndGet() == anid)
					return item;
			}
		}
		return null;
	}

	/**
	 * Returns the list that directly holds the leaf, which is the sibling list a radio group
	 * lives in. The item itself is looked for, as its id is only that of its menu's last build.
	 */
	private static ArrayList<HWMenuItem> findMenuList(ArrayList<HWMenuItem> items, HWMenuItem menuItem) {
		ArrayList<HWMenuItem> result;

		for(int i = 0; i < items.size(); i++) {
			HWMenuItem item = items.get(i);

			if(item.Children != null) {
				result = findMenuList(item.Children, menuItem);
				if(result != null)
					return result;
			} else {
				// Identity compare, since two items may share a name.
				if(item == menuItem)
					return items;
			}
		}
		return null;
	}

	public static void enableMenuItem(HWMenuItem menuItem, boolean enable) {
		// Only the flag changes; the shown menu follows at its next rebuild.
		if(enable)
			menuItem.Flags &= (~HWOS_MENUFLAGS_DISABLED);
		else
			menuItem.Flags |= HWOS_MENUFLAGS_DISABLED;
	}

	public static void selectMenuItem(HWMenuItem menuItem, boolean select) {
		// A radio item is always selected and its run cleared, whatever select says.
		if((menuItem.Flags & HWOS_MENUFLAGS_RADIO) != 0)
			selectRadioMenuItem(menuItem, menuItem.AndroidID);
		else {
			if(select)
				menuItem.Flags |= HWOS_MENUFLAGS_SELECTED;
			else
				menuItem.Flags &= (~HWOS_MENUFLAGS_SELECTED);
		}
	}

	/**
	 * The item is marked selected first. The list holding it is then searched in the cycler,
	 * normal, toolbar order used for ids, then in the menus of the other open displays. The run of
	 * adjacent radio items containing the item is found, and every other member of that run is
	 * cleared.
	 */
	public static void selectRadioMenuItem(HWMenuItem menuItem, int id) {
		ArrayList<HWMenuItem> items = null;

		menuItem.Flags |= HWOS_MENUFLAGS_SELECTED;
		if(mCyclerMenu != null)
			items = findMenuList(mCyclerMenu, menuItem);
		if(items == null && mMenuItems != null)
			items = findMenuList(mMenuItems, menuItem);
		if(items == null && mCurrentToolbar != null)
			items = findMenuList(mCurrentToolbar.TBMenu, menuItem);
		// Menus of other open windows are searched last, so items of hidden windows can be
		// selected too.
		for(int i = 0; items == null && i < mOpenWindows.size(); i++) {
			Object tag = mOpenWindows.get(i).getTag();
			// A RapaGUI window keeps its menu in its creation tags, and a display in its
			// HWDisplay.
			ArrayList<HWMenuItem> menu = (tag instanceof HWWidget) ? (ArrayList<HWMenuItem>)HWTagItem.GetObjectTagItem(((HWWidget)tag).CreateTags, -2143124130) : ((HWDisplay)tag).MenuItems;
			if(menu != null)
				items = findMenuList(menu, menuItem);
		}
		if(items == null)
			return;

		int start = -1;	

		// This loop ends with `start` at the first index of the radio run that contains menuItem.
		// A non-radio item resets `start` to -1.
		for(int i = 0; i < items.size(); i++) {
			HWMenuItem item = items.get(i);

			if((item.Flags & HWOS_MENUFLAGS_RADIO) != 0) {
				if(start == -1)	
					start = i;
			} else
				start = -1;

			if(menuItem == item)
				break;
		}
		// An item outside any radio run, or not in the list, changes nothing more.
		if(start == -1)	
			return;

		// Example: for [P, R1, R2, R3, Q] and R2, start is 1, R1 and R3 lose their selected flag,
		// and the loop stops at Q.
		for(int i = start; i < items.size(); i++) {
			HWMenuItem item = items.get(i);

			if((item.Flags & HWOS_MENUFLAGS_RADIO) == 0)
				return;
			if(item != menuItem)
				item.Flags &= (~HWOS_MENUFLAGS_SELECTED);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false hides the menu while the current view asks for it to be hidden.
		return !mHideOptionsMenu;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.v(TAG, "onPrepareOptionsMenu()");

		//! 0 = no menu, 1 = windowed display, 2 = fullscreen display, 3 = user menu
		if(mRapaGUIMenu)
			mMenuMode = 3;
		else if(mHideOptionsMenu == false && mCurrentDisplay != null) {
			if(mCurrentDisplay.MenuItems != null)
				mMenuMode = 3;
			else if(mCurrentDisplay.FullScreen)
				mMenuMode = 2;
			else
				mMenuMode = 1;
		} else
			mMenuMode = 0;

		if(mMenuMode == 0)
			return false;

		// The cycler menu is rebuilt from the current window list on every prepare.
		mCyclerMenu = mNoCyclerMenu ? null : getWindowCyclerMenu();
		mDefaultMenu = null;

		//! if window is empty, don't show menu bar at all
		if(mMenuMode == 3 && mCyclerMenu == null && mMenuItems == null && mCurrentToolbar == null)
			return false;

		// The menu is cleared and rebuilt on every prepare, which also gives every leaf a fresh
		// AndroidID.
		menu.clear();

		int subModeFullScreen = 0;
		int subModeHideBar = 0;

		switch(mMenuMode) {
			// A windowed display (mode 1) gets the two full-screen entries, and a full-screen
			// display (mode 2) gets hide-bar and quit-full-screen entries.
			case 1:
				subModeFullScreen = 1;
				// fall through
			case 2:
				subModeHideBar = (mMenuMode == 2) ? 1 : 0;
				mDefaultMenu = new ArrayList<HWMenuItem>();
				if(subModeFullScreen != 0) {
					// These ids are AtomicInteger mode codes that onOptionsItemSelected passes to
					// nativeMobileModeSwitch.
					HWMenuItem item = new HWMenuItem("Fullscreen", new AtomicInteger(0), null, 0);
					mDefaultMenu.add(item);
					item = new HWMenuItem("Fullscreen (keep title bar)", new AtomicInteger(1), null, 0);
					mDefaultMenu.add(item);
				}
				if(subModeHideBar != 0) {
					HWMenuItem item = new HWMenuItem("Hide title bar", new AtomicInteger(3), null, 0);
					mDefaultMenu.add(item);
					item = new HWMenuItem("Quit fullscreen mode", new AtomicInteger(2), null, 0);
					mDefaultMenu.add(item);
				}
				buildMenu(menu, mDefaultMenu, new AtomicInteger(HWMENUOFFSET_DEFAULT), new AtomicInteger(HWMENUOFFSET_DEFAULT + 1000));
				break;
			case 3:
				if(mMenuItems != null)
					buildMenu(menu, mMenuItems, new AtomicInteger(HWMENUOFFSET_NORMAL), new AtomicInteger(HWMENUOFFSET_NORMAL + 1000));
				break;
		}
		// The cycler and toolbar menus are added after the main menu, each numbered from its own
		// base.
		if(mCyclerMenu != null)
			buildMenu(menu, mCyclerMenu, new AtomicInteger(HWMENUOFFSET_CYCLER), new AtomicInteger(HWMENUOFFSET_CYCLER + 1000));
		if(mCurrentToolbar != null)
			buildMenu(menu, mCurrentToolbar.TBMenu, new AtomicInteger(HWMENUOFFSET_TOOLBAR), new AtomicInteger(HWMENUOFFSET_TOOLBAR + 1000));

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Log.v(TAG, "onOptionsItemSelected()");

		// The item is looked up in each source with that source's base, so an id only matches in
		// the range it was built in.
		HWMenuItem menuitem = null;
		boolean checkingOn = false;

		if(mCyclerMenu != null)
			menuitem = findMenuId(mCyclerMenu, new AtomicInteger(HWMENUOFFSET_CYCLER), item.getItemId());
		if(menuitem == null && mMenuItems != null)
			menuitem = findMenuId(mMenuItems, new AtomicInteger(HWMENUOFFSET_NORMAL), item.getItemId());
		if(menuitem == null && mDefaultMenu != null)
			menuitem = findMenuId(mDefaultMenu, new AtomicInteger(HWMENUOFFSET_DEFAULT), item.getItemId());
		if(menuitem == null && mCurrentToolbar != null)
			menuitem = findMenuId(mCurrentToolbar.TBMenu, new AtomicInteger(HWMENUOFFSET_TOOLBAR), item.getItemId());
		// Items with a null ID, such as submenu parents, do nothing.
		if(menuitem != null && menuitem.ID != null) {
			if((menuitem.Flags & HWOS_MENUFLAGS_RADIO) != 0) {
				// Choosing the radio item that is already checked does nothing, and no event is
				// sent.
				if(item.isChecked())
					return true;
				item.setChecked(true);
				selectRadioMenuItem(menuitem, item.getItemId());
				checkingOn = true;
			} else if((menuitem.Flags & HWOS_MENUFLAGS_TOGGLE) != 0) {
				// The new toggle state is the opposite of the shown check, and it is written back
				// to the item flags.
				boolean check = item.isChecked();

				checkingOn = !check;
				item.setChecked(checkingOn);
				if(check == false)
					menuitem.Flags |= HWOS_MENUFLAGS_SELECTED;
				else
					menuitem.Flags &= (~HWOS_MENUFLAGS_SELECTED);
			}
			// Toolbar ids start at 150000; these entries are rebuilt so their icon tint follows
			// the new selected state.
			if(((menuitem.Flags & HWOS_MENUFLAGS_RADIO) != 0 || (menuitem.Flags & HWOS_MENUFLAGS_TOGGLE) != 0) && item.getItemId() >= HWMENUOFFSET_TOOLBAR) {
				invalidateOptionsMenu();
			}
			// The ID type picks the action: an AtomicInteger is a mode switch, a View is a window
			// to cycle to, a String is a display menu item for native code, and anything else is a
			// RapaGUI callback handle.
			if(menuitem.ID instanceof AtomicInteger) {
				int ID = ((AtomicInteger)menuitem.ID).get();

				switch(ID) {
					case 0: //! Fullscreen
					case 1: //! Fullscreen (keep title bar)
						if(mCurrentDisplay != null)
							mCurrentDisplay.FullScreen = true;
						break;
					case 2: //! Quit fullscreen mode
					case 3: //! Hide title bar
						if(mCurrentDisplay != null)
							mCurrentDisplay.FullScreen = false;
						break;
				}
				nativeMobileModeSwitch(ID);
				invalidateOptionsMenu();
			} else if(menuitem.ID instanceof View)
				cycleToOpenWindow((View)menuitem.ID);
			else if(menuitem.ID instanceof String) {
				if(mCurrentDisplay != null)
					nativeTriggerMenuItem((String)menuitem.ID, checkingOn ? 1 : 0, mCurrentDisplay.OSD);
			} else
				RapaGUI.runEventCallback((Long)menuitem.ID, 0);
		}
		return true;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// An ACTION_MULTIPLE event with KEYCODE_UNKNOWN carries a whole character string, which is
		// sent to the current display or the Hollywood widget inside the RapaGUI window.
		if(event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
			long osdptr = 0;
			if(mCurrentDisplay != null)
				osdptr = mCurrentDisplay.OSD;
			else
				osdptr = RapaGUI.findHollywoodWidget((ViewGroup)mCurrentContentView);

			// When no target pointer is found the characters are dropped, but the event is still
			// passed on below.
			if(osdptr != 0)
				onNativeUTF8Key(event.getCharacters(), osdptr);
		}
		return super.dispatchKeyEvent(event);
	}

	public void showHideKeyboard(final boolean show) {
		Log.v(TAG, "showHideKeyboard()");

		// The flag and the native notice happen at once on the calling thread, while the input
		// method change is posted to the UI thread.
		mKeyboardVisible = show;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Without a focused view the decor view is used, so there is still a window token
				// to hide from.
				View view = mSingleton.getWindow().getCurrentFocus();
				if(view == null)
					view = mSingleton.getWindow().getDecorView();

				if(show)
					imm.showSoftInput(view, 0);
				else
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		});
		onNativeKeyboardVisible(show);
	}

	public void setImmersiveModeReal(int type) {
		// The layout flags are always set, so content keeps laying out as if the bars were hidden;
		// for NONE or an unknown type only these are applied.
		int mask = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

		switch(type) {
			case HWOS_IMMERSIVE_NORMAL:
				mask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
				break;
			case HWOS_IMMERSIVE_LEANBACK:
				mask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
				break;
			case HWOS_IMMERSIVE_STICKY:
				mask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				break;
		}

		View decorView = getWindow().getDecorView();
		// Native code is told when the status bar shows or hides, as the system may bring back the
		// bars on its own.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				public void onSystemUiVisibilityChange(int visibility) {
					if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
						onNativeSystemBarsVisible(true);
					else
						onNativeSystemBarsVisible(false);
				}
		});
		decorView.setSystemUiVisibility(mask);
	}

	public void setImmersiveMode(final int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setImmersiveModeReal(type);
				// The type is stored on the display so focus regain and showDisplay can apply it
				// again.
				if(mCurrentDisplay != null)
					mCurrentDisplay.ImmMode = type;
			}
		});
	}

	public void showHideStatusBar(boolean show) {
		// While the current display is immersive the window flags are left alone.
		if(mCurrentDisplay != null && mCurrentDisplay.ImmMode != 0)
			return;

		if(show)
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mHideStatusBar = !show;
	}

	public void showHideActionBar(final boolean show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showHideStatusBar(show);

				// With no action bar installed and show requested, a Toolbar is built and inserted
				// as child 0, the position showDisplay reads it from.
				ActionBar actionBar = getSupportActionBar();

				if(actionBar != null) {
					if(show)
						actionBar.show();
					else
						actionBar.hide();
				} else if(show) {
					if(mCurrentDisplay != null) {
						Toolbar ab = RapaGUI.createActionBar(mCurrentDisplay.Title, mCurrentDisplay.SubTitle);
						((ViewGroup)mCurrentDisplay.RootView).addView(ab, 0);
						installActionBar(ab, RapaGUI.dpToPx(4));
					}
				}
				// The display remembers the state so showDisplay restores it later.
				if(mCurrentDisplay != null)
					mCurrentDisplay.HideTitleBar = !show;
			}
		});
	}

	public void showToast(final String msg, final int cox, final int coy, final boolean longshow) {
		// Toasts must be made on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToastReal(msg, cox, coy, longshow);
			}
		});
	}

	private static int getFineTune(int cox, int val) {
		// Offset of a coordinate from its anchor; cox -99990 with CO_CENTER gives 10.
		return cox - val;
	}

	private static boolean isInRange(int cox, int val) {
		// True within 5000 on either side of the anchor; -99990 lies between -105000 and -95000
		// for CO_CENTER.
		return cox > val - 5000 && cox < val + 5000;
	}

	private void showToastReal(String msg, int cox, int coy, boolean longshow) {
		int coxResult = cox;
		int coyResult = coy;
		int gravity;

		if(isInRange(cox, CO_CENTER)) {
			gravity = Gravity.CENTER_HORIZONTAL;
			coxResult = getFineTune(cox, CO_CENTER);
		} else if(isInRange(cox, CO_LEFT)) {
			gravity = Gravity.LEFT;
			coxResult = getFineTune(cox, CO_LEFT);
		} else if(isInRange(cox, CO_RIGHT)) {
			gravity = Gravity.RIGHT;
			coxResult = getFineTune(cox, CO_RIGHT);
		} else {
			// A coordinate near no anchor is kept as a plain offset from the left edge.
			gravity = Gravity.LEFT;
		}

		if(isInRange(coy, CO_CENTER)) {
			gravity |= Gravity.CENTER_VERTICAL;
			coyResult = getFineTune(coy, CO_CENTER);
		} else if(isInRange(coy, CO_TOP)) {
			gravity |= Gravity.TOP;
			coyResult = getFineTune(coy, CO_TOP);
		} else if(isInRange(coy, CO_BOTTOM)) {
			gravity |= Gravity.BOTTOM;
			coyResult = getFineTune(coy, CO_BOTTOM);
		} else
			gravity |= Gravity.TOP;

		Toast toast = Toast.makeText(getContext(), msg, longshow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);

		// Both axes unspecified leaves the toast in its default place.
		if((coxResult != CO_UNSPECIFIED || coyResult != CO_UNSPECIFIED)) {
			if(coxResult != CO_UNSPECIFIED && coyResult != CO_UNSPECIFIED)
				toast.setGravity(gravity, coxResult, coyResult);
			else if(coxResult != CO_UNSPECIFIED && coyResult == CO_UNSPECIFIED)
				toast.setGravity(gravity, coxResult, 0);
			else if(coxResult == CO_UNSPECIFIED && coyResult != CO_UNSPECIFIED) {
				// An unspecified x came through the LEFT branch; clearing the low two bits and
				// adding CENTER_HORIZONTAL centers it horizontally.
				gravity = (gravity & ~3) | Gravity.CENTER_HORIZONTAL;
				toast.setGravity(gravity, 0, coyResult);
			}
		}

		toast.show();
	}

	public int openURL(String urltext) {
		Uri uri = Uri.parse(urltext);

		if(urltext.startsWith("file://")) {
			if(!urltext.substring(7).startsWith("/")) {
				// a plain file name is interpreted as a package name to start
				try {
					String packageName = urltext.substring(7);
					Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					List<ResolveInfo> packageList = getPackageManager().queryIntentActivities(mainIntent, 0);
					for(ResolveInfo info : packageList) {
						// The first launcher activity whose package matches, ignoring case, is
						// started in a new task.
						if(info.activityInfo.packageName.equalsIgnoreCase(packageName)) {
							Intent launchIntent = new Intent(Intent.ACTION_MAIN);
							launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
							launchIntent.setComponent(cn);
							launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(launchIntent);
							return 0;
						}
					}
					// No launcher activity matched the name.
					return ERR_FINDACTIVITY;
				} catch (ActivityNotFoundException e) {
					return ERR_FINDACTIVITY;
				}
			}
			// The authority is the app's package name plus ".fileprovider", so a manifest provider
			// must match it.
			Uri destFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(urltext.substring(7)));
			// An .apk file is handed to the package installer with read permission on the URI.
			if(urltext.endsWith(".apk")) {
				Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				intent.setData(destFile);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					startActivity(intent);
				} catch(Exception e) {
					Log.v(TAG, "Exception from startActivity: " + e);
					return ERR_EXECUTE;
				}
			} else {
				int index = urltext.lastIndexOf('.');
				// The MIME type comes from the text after the last dot; with no dot or a trailing
				// dot the call fails, and "a.PDF" looks up "pdf".
				if(index <= 0 || index >= urltext.length() - 1)
					return ERR_WRONGUSAGE;
				String extension = urltext.substring(index + 1).toLowerCase();
				String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				if(mimetype == null)
					return ERR_UNKNOWNMIMETYPE;

				Intent intent = new Intent(Intent.ACTION_VIEW, destFile);
				intent.setDataAndType(destFile, mimetype);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					startActivity(intent);
				} catch(Exception e) {
					Log.v(TAG, "Exception from startActivity: " + e);
					return ERR_NOMIMEVIEWER;
				}
			}
		} else {
			// Any other scheme is opened with a plain VIEW intent.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				return ERR_FINDACTIVITY;
			}
		}
		return 0;
	}

	public void enableKeepScreenOn() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The keep-screen-on flag is added on the UI thread and nothing here clears it.
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	public static float getXDpi() {
		// Read from the metrics of mContext.
		DisplayMetrics metrics = HollywoodActivity.getContext().getResources().getDisplayMetrics();
		return metrics.xdpi;
	}

	public static float getYDpi() {
		DisplayMetrics metrics = HollywoodActivity.getContext().getResources().getDisplayMetrics();
		return metrics.ydpi;
	}

	public static float getDensity() {
		DisplayMetrics metrics = HollywoodActivity.getContext().getResources().getDisplayMetrics();
		return metrics.density;
	}

	public static int getDensityDpi() {
		DisplayMetrics metrics = HollywoodActivity.getContext().getResources().getDisplayMetrics();
		return metrics.densityDpi;
	}

	public static void copyTextToClipboard(String text) {
		// Plain text only; the clipboard service is fetched in onCreate.
		mClipboardManager.setText(text);
	}

	public static String getTextFromClipboard() {
		CharSequence text = mClipboardManager.getText();

		return text != null ? text.toString() : null;
	}

	public static void clearClipboard() {
		mClipboardManager.setText("");
	}

	public static int peekClipboard() {
		// An empty clipboard reports UNKNOWN rather than NONE.
		if(mClipboardManager.getText() == null)
			return HWOS_CLIPTYPE_UNKNOWN;
		else
			return HWOS_CLIPTYPE_TEXT;
	}

	public static int getSystemRequestResult() {
		// Value left by the last completed request, or -1 while one is pending.
		return mReqState;
	}

	public static void setSystemRequestResult(int value) {
		mReqState = value;
	}

	public static String getStringRequestResult() {
		return mReqStringState;
	}

	public static String getStringRequestResult2() {
		return mReqStringState2;
	}

	public static void setStringRequestResult(String newstr) {
		mReqStringState = newstr;
	}

	public static void setStringRequestResult2(String newstr) {
		mReqStringState2 = newstr;
	}

	public static void setMultiReqResult(String[] newarr) {
		mMultiReqResult = newarr;
	}

	public static String[] getMultiReqResult() {
		return mMultiReqResult;
	}

	public static int getListRequestResult() {
		return mReqListState;
	}

	public static void setListRequestResult(int value) {
		mReqListState = value;
	}

	public static int[] getImageReqPixels() {
		return mImageReqPixels;
	}

	public static int getImageReqWidth() {
		return mImageReqWidth;
	}

	public static int getImageReqHeight() {
		return mImageReqHeight;
	}

	public static void cleanupImageReq() {
		// Drops the pixel array once it has been read.
		mImageReqPixels = null;
		mImageReqWidth = 0;
		mImageReqHeight = 0;
	}

	public static String getImageReqFile() {
		return mImageReqFile;
	}

	public void resumeOrWakeup() {
		// In single-threaded mode the suspended Lua code resumes on the UI thread; otherwise the
		// waiting native thread is woken.
		if(isSingleThreaded())
			nativeResumeLua();
		else
			nativeWakeupNDK();
	}

	public int systemRequest(final String reqtitle, final String title, final String buttons) {
		// Marked pending before the dialog exists, so the caller never reads an older result.
		mReqState = -1;

		if(isSingleThreaded()) {
			systemRequestReal(reqtitle, title, buttons, false);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					systemRequestReal(reqtitle, title, buttons, false);
				}
			});
		}
		// Returns before any answer, which arrives later in mReqState.
		return 0;
	}

	public void systemRequestReal(final String reqtitle, final String title, String buttons, final boolean sameThread) {
		// Buttons are separated by '|', which is escaped because split takes a regular expression.
		String[] strarr = buttons.split("\\|");

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		// With "Yes|No", Yes gives 1 and No gives 0; with three labels, the first gives 1, the
		// second (neutral) 2 and the third (negative) 0.
		switch(strarr.length) {
			case 1:
				mButtonMask[0] = 0;
				break;
			case 2:
				mButtonMask[0] = 1;
				mButtonMask[1] = 0;
				break;
			default:
				mButtonMask[0] = 1;
				mButtonMask[1] = 0;
				mButtonMask[2] = 2;
				break;
		}

		builder.setTitle(reqtitle).setMessage(title).setCancelable(false).setPositiveButton(strarr[0], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mReqState = mButtonMask[0];
				dialog.cancel();
				// Dialogs shown from the same thread skip the wakeup, as nothing is waiting.
				if(!sameThread)
					resumeOrWakeup();
			}
		});
		if(strarr.length > 1) {
			int index = (strarr.length > 2) ? 2 : 1;
			builder.setNegativeButton(strarr[index], new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					mReqState = mButtonMask[1];
					dialog.cancel();
					if(!sameThread)
						resumeOrWakeup();
				}
			});
		}
		if(strarr.length > 2) {
			builder.setNeutralButton(strarr[1], new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					mReqState = mButtonMask[2];
					dialog.cancel();
					if(!sameThread)
						resumeOrWakeup();
				}
			});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}

	public int listRequest(final String reqtitle, final String title, final String[] items, final int initialSelection, final boolean noCancel) {
		// Same pending marker as systemRequest; the index arrives in mReqListState.
		mReqState = -1;

		if(isSingleThreaded()) {
			listRequestReal(reqtitle, title, items, initialSelection, noCancel);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listRequestReal(reqtitle, title, items, initialSelection, noCancel);
				}
			});
		}
		return 0;
	}

	private void listRequestReal(final String reqtitle, final String title, final String[] items, final int initialSelection, final boolean noCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		View importView = mSingleton.getLayoutInflater().inflate(R.layout.listrequest, null);
		TextView tView = importView.findViewById(R.id.reqlistmsg);
		tView.setText(title);
		ListView listView = importView.findViewById(R.id.reqlist);
		// Single-choice rows, so a tap marks one entry.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap only records the index; the dialog stays open until OK.
				mReqListState = position;
			}
		});

		builder.setView(importView).setCancelable(false).setTitle(reqtitle).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// OK with nothing picked counts as cancel.
				mReqState = (mReqListState == -1) ? 0 : 1;
				dialog.cancel();
				resumeOrWakeup();
			}
		});

		if(noCancel == false) {
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					mReqState = 0;
					mReqListState = -1;
					dialog.cancel();
					resumeOrWakeup();
				}
			});
		}

		AlertDialog dialog = builder.create();
		dialog.show();

		// The preselection is applied after show, then stored, so OK without a tap returns it.
		if(initialSelection != -1) {
			ListView lView = dialog.findViewById(R.id.reqlist);
			lView.setItemChecked(initialSelection, true);
			lView.setSelection(initialSelection);
		}
		mReqListState = initialSelection;
	}

	public int stringRequest(final String reqtitle, final String title, final String initialText, final int accept, final int limit, final boolean pass) {
		// Result text arrives in mReqStringState once the dialog closes.
		mReqState = -1;

		if(isSingleThreaded()) {
			stringRequestReal(reqtitle, title, initialText, accept, limit, pass);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stringRequestReal(reqtitle, title, initialText, accept, limit, pass);
				}
			});
		}
		return 0;
	}

	private void stringRequestReal(final String reqtitle, final String title, final String initialText, final int accept, final int limit, final boolean pass) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		View importView = mSingleton.getLayoutInflater().inflate(R.layout.stringrequest, null);
		TextView tView = importView.findViewById(R.id.reqstringmsg);
		tView.setText(title);
		EditText eText = importView.findViewById(R.id.reqtext);
		// Numerical mode limits input to digits.
		if(accept == HWOS_ACPT_NUMERICAL) {
			eText.setInputType(InputType.TYPE_CLASS_NUMBER);
			eText.setKeyListener(DigitsKeyListener.getInstance());
		}
		if(initialText != null && initialText.length() > 0)
			eText.setText(initialText);
		// A limit of 0 or less means no length limit.
		if(limit > 0)
			eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });
		if(pass) {
			// The password variation keeps the field's class, so a number password takes digits only.
			eText.setInputType((accept == HWOS_ACPT_NUMERICAL) ? (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
			eText.setTransformationMethod(new PasswordTransformationMethod());
		}

		builder.setView(importView).setCancelable(false).setTitle(reqtitle).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mReqState = 1;
				// The text is read from the dialog when OK is pressed.
				EditText eText = ((AlertDialog)dialog).findViewById(R.id.reqtext);
				mReqStringState = eText.getText().toString();
				dialog.cancel();
				resumeOrWakeup();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mReqState = 0;
				// Cancel leaves an empty string as the result.
				mReqStringState = "";
				dialog.cancel();
				resumeOrWakeup();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public int fileRequest(String winTitle, String title, String suffix, int mode, String defDrawer, String defFile, String[] mimetypes, EditText field) {
		Intent myIntent;
		// Pending until onActivityResult stores the pick.
		mReqState = -1;
		mReqEditText = field;
		// Multi-select mode selects several files and save mode creates a document. Other modes open
		// one file.
		mMultiReq = (mode == FileRequest.HWOS_REQ_MULTISELECT);

		if(mFileReqLegacy == false) {
			if(mode == FileRequest.HWOS_REQ_SAVEMODE)
				myIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
			else
				myIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

			// Persistable grant flags let onActivityResult keep access to the picked URIs after a
			// restart.
			myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			myIntent.addCategory(Intent.CATEGORY_OPENABLE);
			myIntent.setType("*/*");
			// In save mode only the first MIME type names the new document; other modes pass all
			// types as a filter.
			if(mimetypes != null) {
				if(mode == FileRequest.HWOS_REQ_SAVEMODE)
					myIntent.setType(mimetypes[0]);
				else
					myIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
			}
			if(mode == FileRequest.HWOS_REQ_SAVEMODE && defFile != null)
				myIntent.putExtra(Intent.EXTRA_TITLE, defFile);
			if(mode == FileRequest.HWOS_REQ_MULTISELECT)
				myIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			// defDrawer is taken as a URI the picker starts in.
			if(defDrawer != null)
				myIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(defDrawer));
		} else {
			// The legacy picker gets its settings as extras and falls back to external storage
			// when no folder is given.
			myIntent = new Intent(this, FileRequest.class);

			if(defDrawer != null && defDrawer.length() > 0)
				myIntent.putExtra(".FileRequest.DefDrawer", defDrawer);
			else
				myIntent.putExtra(".FileRequest.DefDrawer", Environment.getExternalStorageDirectory().getAbsolutePath());
			myIntent.putExtra(".FileRequest.DefFile", defFile);
			myIntent.putExtra(".FileRequest.Mask", suffix);
			myIntent.putExtra(".FileRequest.Mode", mode);
			myIntent.putExtra(".FileRequest.Title", title);
			myIntent.putExtra(".FileRequest.WinTitle", winTitle);
		}
		// The result comes back in onActivityResult under RESULT_FILEREQUEST.
		startActivityForResult(myIntent, RESULT_FILEREQUEST);
		return 0;
	}

	private File createImageFile() throws IOException {
		// Timestamp prefix; createTempFile adds a unique part, so names do not collide.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, ".jpg", storageDir);

		// The path is kept so the caller can find the photo after the camera returns.
		mImageReqFile = image.getAbsolutePath();
		return image;
	}

	public boolean imageRequest(int type, boolean fileMode) {
		// Pending until onActivityResult sets the result.
		mReqState = -1;
		mImageReqFileMode = fileMode;

		switch(type) {
			case FileRequest.HWOS_REQ_GALLERY: //! select
				Intent galleryIntent = new Intent (Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(galleryIntent, RESULT_IMAGEREQUEST);
				return true;
			case FileRequest.HWOS_REQ_CAMERA: //! capture
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera is only started when an app can take the capture and the target file
				// exists.
				if(takePictureIntent.resolveActivity(getPackageManager()) != null) {
					File photoFile = null;
					try {
						photoFile = createImageFile();
					} catch (Exception ex) {
					}
					if(photoFile != null) {
						Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
						// The camera app gets write access to the FileProvider URI for the file.
						takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						startActivityForResult(takePictureIntent, RESULT_CAMERAREQUEST);
						return true;
					}
				}
				break;
		}
		// False means no picker started and no result will arrive.
		return false;
	}

	public boolean permissionRequest(int flags) {
		List<String> permlist = new ArrayList<String>();
		boolean promptOpen = false;

		// Below API 23 nothing is asked and false is returned.
		if(Build.VERSION.SDK_INT >= 23) {
			if((flags & HWOS_PERM_MANAGEEXTERNAL) != 0) {
				// Below API 30, or when access is already held, no prompt is opened.
				if(Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
					try {
						Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
						intent.setData(Uri.parse("package:" + getPackageName()));
						startActivity(intent);
					} catch (Exception e) {
						// If the app-specific settings screen is missing, the general
						// all-files-access screen is opened.
						startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
					}
					// onResume turns the return from settings into the request result.
					mWaitSettingsReturn = true;
					promptOpen = true;
				} else {
					promptOpen = false;
				}
			} else {
				if((flags & HWOS_PERM_READEXTERNAL) != 0 && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
					permlist.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				if((flags & HWOS_PERM_WRITEEXTERNAL) != 0 && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
					permlist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if((flags & HWOS_PERM_RECORDAUDIO) != 0 && (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED))
					permlist.add(Manifest.permission.RECORD_AUDIO);
				// Only missing permissions are asked; when none are missing no prompt opens.
				if(permlist.isEmpty() == false) {
					ActivityCompat.requestPermissions(this, permlist.toArray(new String[permlist.size()]), PERMRESULT_PERMREQUEST);
					promptOpen = true;
				}
			}
		}
		// The result is pending only when a prompt opened; false tells the caller it may go on
		// without waiting.
		if(promptOpen) {
			mReqState = -1;
		}
		return promptOpen;
	}

	public int pathRequest(String title, String defDrawer, EditText field) {
		Intent myIntent;

		mReqState = -1;
		// The picked folder also goes into this field when one is given.
		mReqEditText = field;
		// A path request is a single pick, whatever the last file request was.
		mMultiReq = false;

		if(mFileReqLegacy == false) {
			// A document tree pick gives a folder URI that createFile and createDir accept.
			myIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
			myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			if(defDrawer != null)
				myIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(defDrawer));
		} else {
			// The legacy picker is started in path mode.
			myIntent = new Intent(this, FileRequest.class);

			if(defDrawer != null && defDrawer.length() > 0)
				myIntent.putExtra(".FileRequest.DefDrawer", defDrawer);
			else
				myIntent.putExtra(".FileRequest.DefDrawer", Environment.getExternalStorageDirectory().getAbsolutePath());
			myIntent.putExtra(".FileRequest.Mode", FileRequest.HWOS_REQ_PATH);
			myIntent.putExtra(".FileRequest.Title", title);
		}
		startActivityForResult(myIntent, RESULT_FILEREQUEST);
		return 0;
	}

	public int colorRequest(final String title, final int inicolor) {
		// Color value arrives in mReqListState once the dialog closes.
		mReqState = -1;

		if(isSingleThreaded()) {
			colorRequestReal(title, inicolor, null, false);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					colorRequestReal(title, inicolor, null, false);
				}
			});
		}
		return 0;
	}

	public void colorRequestReal(final String title, final int initcolor, final View targetView, final boolean sameThread) {
		ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this)
			.setTitle(title)
			.setCancelable(false)
			.setPositiveButton("OK", new ColorEnvelopeListener() {
					public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
						// Alpha is removed, so results are 0xRRGGBB; 0xFF336699 becomes 0x336699.
						int color = envelope.getColor() & 0x00FFFFFF; 
						setListRequestResult(color);
						setSystemRequestResult(1);
						// When opened from a RapaGUI widget, the widget's color is updated too.
						if(targetView != null)
							RapaGUI.setPopColor(targetView, color, false);
						if(!sameThread)
							resumeOrWakeup();
					}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						setSystemRequestResult(0);
						if(!sameThread)
							resumeOrWakeup();
					}
			})
			.attachAlphaSlideBar(false)
			.attachBrightnessSlideBar(true)
			.setBottomSpace(12); 
		// -1 means no initial color; otherwise full alpha is added to the given RGB value.
		if(initcolor != -1) {
			builder.getColorPickerView().setInitialColor(initcolor | 0xFF000000);
		}
		builder.show();
	}

	public void switchToOrientation(int forced) {
		int orientation;

		// Unknown codes fall back to sensor rotation.
		switch(forced)
		{
			case HWOS_ORIENTATION_PORTRAIT:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case HWOS_ORIENTATION_REVPORTRAIT:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case HWOS_ORIENTATION_LANDSCAPE:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case HWOS_ORIENTATION_REVLANDSCAPE:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				break;
		}
		setRequestedOrientation(orientation);
	}

	public int enterMenuMode(String hwVersion, String copyrightYear, String buildPlatform, String buildDate, String buildArch) {
		// Starts MenuActivity with the build details as extras.
		mReqState = -1;

		Intent myIntent = new Intent(this, MenuActivity.class);
		myIntent.putExtra(".MenuActivity.hwVersion", hwVersion);
		myIntent.putExtra(".MenuActivity.copyrightYear", copyrightYear);
		myIntent.putExtra(".MenuActivity.buildPlatform", buildPlatform);
		myIntent.putExtra(".MenuActivity.buildDate", buildDate);
		myIntent.putExtra(".MenuActivity.buildArch", buildArch);
		startActivity(myIntent);
		return 0;
	}

	public int getCurrentOrientation() {
		// The Configuration orientation constant, also sent to nativeSetupJNI at startup.
		return getResources().getConfiguration().orientation;
	}

	public int getDeviceScreenWidth(boolean absolute) {
		// Absolute mode returns the full real size, bars included.
		if(absolute)	{
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			return metrics.widthPixels;
		} else {
			// The side insets use the larger of cutout and system bar on each side; a width of
			// 2400 with a left cutout of 80 and a right bar of 120 gives 2200.
			if(android.os.Build.VERSION.SDK_INT >= 30) {
				WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
				Insets isystbars = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
				Insets icutout = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout());
				int insetwidth = Math.max(icutout.left, isystbars.left) + Math.max(icutout.right, isystbars.right);
				return metrics.getBounds().width() - insetwidth;
			} else {
				return getWindowManager().getDefaultDisplay().getWidth();
			}
		}
	}

	public int getDeviceScreenHeight(boolean absolute)	{
		if(absolute) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			return metrics.heightPixels;
		} else {
			if(android.os.Build.VERSION.SDK_INT >= 30) {
				WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
				Insets isystbars = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
				Insets icutout = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout());
				// Top and bottom cutouts are removed, then only the part of the bottom bar beyond
				// the bottom cutout; 2400 with a top cutout of 100 and a bottom bar of 48 gives
				// 2252.
				int result = metrics.getBounds().height() - icutout.top - icutout.bottom;
				int altbottom = 0;
				if(isystbars.bottom > icutout.bottom)
					altbottom = isystbars.bottom - icutout.bottom;
				return result - altbottom;
			} else {
				return getWindowManager().getDefaultDisplay().getHeight();
			}
		}
	}

	public int getStatusBarHeight() {
		int stbarheight = 0;

		// Before API 30 the height comes from the platform's status_bar_height resource, or 0 when
		// it is missing.
		if(android.os.Build.VERSION.SDK_INT < 30) {
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if(resourceId > 0) {
				stbarheight = getResources().getDimensionPixelSize(resourceId);
			}
		} else {
			WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
			Insets isystbars = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			Insets icutout = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.displayCutout());
			// The cutout part is taken off the top bar inset, as the usable height above already
			// excludes it.
			stbarheight = isystbars.top - icutout.top;
		}
		// The action bar height is always added, so the value is the space above the content.
		return stbarheight + RapaGUI.getActionBarHeight();
	}

	public String getDeviceCountry() {
		Configuration conf = getResources().getConfiguration();

		// Country of the configuration's primary locale.
		return conf.locale.getCountry();
	}

	public String getDeviceLanguage() {
		Configuration conf = getResources().getConfiguration();

		return conf.locale.getLanguage();
	}

	public void setActionBarTitle(final View target, final String main, final String sub) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The title is stored on the display, and the visible bar changes only when the
				// display is current.
				HWDisplay display = (HWDisplay)target.getTag();
				display.Title = main;
				display.SubTitle = sub;
				if(display == mCurrentDisplay) {
					ActionBar actionBar = getSupportActionBar();
					if(actionBar != null) {
						actionBar.setTitle(main);
						actionBar.setSubtitle(sub);
					}
				}
				// The menu is rebuilt because the cycler menu lists window titles.
				invalidateOptionsMenu();
			}
		});
	}

	public void setUserMenu(final View target, final ArrayList<HWMenuItem> menu) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HWDisplay display = (HWDisplay)target.getTag();
				display.MenuItems = menu;
				// A hidden display only keeps the menu until it is shown.
				if(display == mCurrentDisplay) {
					mMenuItems = menu;
					invalidateOptionsMenu();
				}
			}
		});
	}

	public void setApplet(String applet, String options) {
		// Stored for later starts; nothing here restarts the applet.
		mApplet = applet;
		mOptions = options;
	}

	public void setErrorString(String errorstring) {
		mErrorString = errorstring;
	}

	public void setFileReqLegacyMode(boolean new_value) {
		mFileReqLegacy = new_value;
	}

	public void postResumeLua() {
		// The Handler binds to the calling thread's looper, so the resume runs after the current
		// call returns.
		android.os.Handler mainHandler = new android.os.Handler();

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				nativeResumeLua();
			}
		};
		mainHandler.post(myRunnable);
	}

	public void checkEvents() {
		// On the main thread runOnUiThread would run at once, nested in the caller, so the check
		// is posted to run later.
		if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
			android.os.Handler mainHandler = new android.os.Handler();

			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(!mTerminateCalled) {
						nativeCheckEvents();
					}
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!mTerminateCalled) {
						nativeCheckEvents();
					}
				}
			});
		}
	}

	public void runPipeCmd(long cmdptr, long dataptr) {
		// The command runs on the UI thread, skipped after termination.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!mTerminateCalled) {
					nativeRunPipeCmd(cmdptr, dataptr);
				}
			}
		});
	}

	public void refreshVideoFrames() {
		// Video frames are refreshed on the UI thread, skipped after termination.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!mTerminateCalled) {
					nativeRefreshVideoFrames();
				}
			}
		});
	}

	public static void setUserMenuNoDelg(ArrayList<HWMenuItem> menu, boolean noCycler) {
		// Unlike setUserMenu this runs on the calling thread and marks the menu as a RapaGUI menu.
		mMenuItems = menu;
		mRapaGUIMenu = true;
		mNoCyclerMenu = noCycler;
		mSingleton.invalidateOptionsMenu();
	}

	public static void playBeep() {
		// Plays the default notification sound.
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(HollywoodActivity.getContext(), notification);
		r.play();
	}

	public static void vibrateDevice(int duration) {
		// Duration is in milliseconds.
		Vibrator vibrator = (Vibrator)mSingleton.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(duration);
	}

	public static String createFile(String path, String fileName, String mimeType) {
		// Parsed now but only used when path is a tree URI.
		Uri selectedDir = Uri.parse(path);

		if(mimeType == null)
			mimeType = "*/*";
		if(path.equals(HWOS_MEDIA_DOWNLOADS) || path.equals(HWOS_MEDIA_IMAGES) || path.equals(HWOS_MEDIA_VIDEOS) || path.equals(HWOS_MEDIA_MUSIC)) {
			ContentValues values = new ContentValues();
			Uri collectionUri = null;
			String dir = "";
			// One subfolder is allowed: "Album/pic.png" gives dir "/Album/" and name "pic.png",
			// while "a/b/c" returns null.
			if(fileName.contains("/") == true) {
				String[] pathParts = fileName.split("/");
				if(pathParts.length != 2)
					return null;
				dir = "/" + pathParts[0] + "/";
				fileName = pathParts[1];
			}
			// From API 29 the file is placed by relative path, for example "Download/Album/".
			if(android.os.Build.VERSION.SDK_INT >= 29) {
				if(path.equals(HWOS_MEDIA_DOWNLOADS)) {
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
					values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + dir);
					collectionUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
				} else if(path.equals(HWOS_MEDIA_IMAGES)) {
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
					values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
					values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + dir);
					collectionUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
				} else if(path.equals(HWOS_MEDIA_VIDEOS)) {
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
					values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + dir);
					collectionUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
				} else if(path.equals(HWOS_MEDIA_MUSIC)) {
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
					values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + dir);
					collectionUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
				}
			} else {
				// Before API 29 the absolute path is built and the subfolder made with a single
				// mkdir.
				File file = null;
				File theDir = null;

				if(path.equals(HWOS_MEDIA_DOWNLOADS)) {
					theDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				} else if(path.equals(HWOS_MEDIA_IMAGES)) {
					theDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				} else if(path.equals(HWOS_MEDIA_VIDEOS)) {
					theDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
				} else if(path.equals(HWOS_MEDIA_MUSIC)) {
					theDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
				}
				if(!dir.isEmpty()) {
					file = new File(theDir, dir);
					if(!file.exists())
						file.mkdir();
				}
				file = new File(theDir, dir + fileName);

				if(path.equals(HWOS_MEDIA_DOWNLOADS)) {
					values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
					values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
					collectionUri = MediaStore.Files.getContentUri("external");
				} else if(path.equals(HWOS_MEDIA_IMAGES)) {
					values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
					values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
					collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if(path.equals(HWOS_MEDIA_VIDEOS)) {
					values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
					values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
					collectionUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if(path.equals(HWOS_MEDIA_MUSIC)) {
					values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
					values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
					collectionUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
			}
			ContentResolver resolver = HollywoodActivity.getContext().getContentResolver();
			Uri newUri = null;
			try {
				// A null from insert makes toString throw, and the catch returns null.
				newUri = resolver.insert(collectionUri, values);
				return newUri.toString();
			} catch(Exception e) {
				return null;
			}
		}
		// Any other path is taken as a document tree URI from pathRequest.
		DocumentFile dir = DocumentFile.fromTreeUri(mSingleton, selectedDir);
		if(dir != null && dir.isDirectory()) {
			DocumentFile file = null;
			try {
				file = dir.createFile(mimeType, fileName);
			} catch (Exception e) {
			}
			if(file != null) {
				return file.getUri().toString();
			}
		}
		return null;
	}

	public static String createDir(String path, String dirName) {
		Uri selectedDir = Uri.parse(path);

		// A folder is made in a document of a tree or in the tree itself, as pathRequest returns it.
		if(DocumentsContract.isDocumentUri(HollywoodActivity.getContext(), selectedDir) == false && DocumentsContract.isTreeUri(selectedDir) == false)
			return null;
	
		DocumentFile dir = DocumentFile.fromTreeUri(mSingleton, selectedDir);
		if(dir != null && dir.isDirectory()) {
			// An existing entry of that name returns null rather than reusing it.
			if(dir.findFile(dirName) != null)
				return null;
			try {
				DocumentFile file = dir.createDirectory(dirName);
				if(file != null)
					return file.getUri().toString();
			} catch(Exception e) {
			}
		}
		return null;
	}

	public static String getFullPath(String path, String partial) {
		// Parsed now but only used for the tree lookup at the end.
		Uri selectedDir = Uri.parse(path);
	
		if(path.equals(HWOS_MEDIA_DOWNLOADS) || path.equals(HWOS_MEDIA_IMAGES) || path.equals(HWOS_MEDIA_VIDEOS) || path.equals(HWOS_MEDIA_MUSIC)) {
			Uri collectionUri = null;
			Uri mediaURI = null;
			String fileName = partial;
			String dir = "";
			String selection = null;
			String[] selectionArgs;
			String[] projection = null;
			String fullPath = "";

			try {
				// From API 29 items are matched by display name, plus relative path with a
				// subfolder; "Album/x.png" under images matches "x.png" in "Pictures/Album/".
				if(android.os.Build.VERSION.SDK_INT >= 29) {
					projection = new String[] { MediaStore.MediaColumns._ID };
					selection = MediaStore.MediaColumns.DISPLAY_NAME + " = ?";
					if(path.equals(HWOS_MEDIA_DOWNLOADS)) {
						collectionUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL);
					} else if(path.equals(HWOS_MEDIA_IMAGES)) {
						collectionUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
					} else if(path.equals(HWOS_MEDIA_VIDEOS)) {
						collectionUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
					} else if(path.equals(HWOS_MEDIA_MUSIC)) {
						collectionUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
					}
					if(partial.contains("/") == true) {
						String[] pathParts = partial.split("/");
						if(pathParts.length != 2)
							return null;
						fileName = pathParts[1];
						dir = "/" + pathParts[0] + "/";

						if(path.equals(HWOS_MEDIA_DOWNLOADS)) {
							selection = selection + " AND " + MediaStore.MediaColumns.RELATIVE_PATH + " = ?";
							dir = Environment.DIRECTORY_DOWNLOADS + dir;
						} else if(path.equals(HWOS_MEDIA_IMAGES)) {
							selection = selection + " AND " + MediaStore.MediaColumns.RELATIVE_PATH + " = ?";
							dir = Environment.DIRECTORY_PICTURES + dir;
						} else if(path.equals(HWOS_MEDIA_VIDEOS)) {
							selection = selection + " AND " + MediaStore.MediaColumns.RELATIVE_PATH + " = ?";
							dir = Environment.DIRECTORY_MOVIES + dir;
						} else if(path.equals(HWOS_MEDIA_MUSIC)) {
							selection = selection + " AND " + MediaStore.MediaColumns.RELATIVE_PATH + " = ?";
							dir = Environment.DIRECTORY_MUSIC + dir;
						}
						selectionArgs = new String[] { fileName, dir };
					} else
						selectionArgs = new String[] { partial };
				} else {
					// Before API 29 the match is on the absolute path in DATA.
					selection = MediaStore.Files.FileColumns.DATA + " = ?";
					if(path.equals(HWOS_MEDIA_DOWNLOADS)) {
						collectionUri = MediaStore.Files.getContentUri("external");
						fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
					} else if(path.equals(HWOS_MEDIA_IMAGES)) {
						collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
					} else if(path.equals(HWOS_MEDIA_VIDEOS)) {
						collectionUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
					} else if(path.equals(HWOS_MEDIA_MUSIC)) {
						collectionUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
						fullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
					}
					if(partial.contains("/") == true) {
						String[] pathParts = partial.split("/");
						if(pathParts.length != 2)
							return null;
						// Both branches build the same path; the split only rejects deeper paths.
						fullPath = fullPath + "/" + partial;
					} else
						fullPath = fullPath + "/" + partial;
					selectionArgs = new String[] { fullPath };
				}

				Cursor cursor = HollywoodActivity.getContext().getContentResolver().query(collectionUri, projection, selection, selectionArgs, null);
				if(cursor != null) {
					try(cursor) {
						// Only the first matching row is used.
						if(cursor.moveToFirst()) {
							int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
							long id = cursor.getLong(idColumn);
							// The content URI is the collection URI with the row id appended.
							mediaURI = ContentUris.withAppendedId(collectionUri, id);
						}
					}
				}
			} catch(Exception e) {
				return null;
			}
			if(mediaURI != null)
				return mediaURI.toString();
			else
				return null;
		}
	
		// The tree lookup matches one level only, by display name.
		DocumentFile dir = DocumentFile.fromTreeUri(mSingleton, selectedDir);
		if(dir != null && dir.isDirectory()) {
			DocumentFile file = dir.findFile(partial);
			if(file != null)
				return file.getUri().toString();
		}
		return null;
	}

	public static boolean removeFile(String uri) {
		Context context = HollywoodActivity.getContext();
		Uri selectedUri = Uri.parse(uri);
		int rows = 0;

		// URIs that are neither documents nor trees are taken as MediaStore items and deleted
		// through the resolver. Success means at least one row was deleted.
		if(DocumentsContract.isDocumentUri(context, selectedUri) == false && DocumentsContract.isTreeUri(selectedUri) == false) {
			try {
				rows = context.getContentResolver().delete(selectedUri, null, null);
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
			return rows > 0;
		}
		// A single document is tried first, then the URI as a tree.
		DocumentFile file = DocumentFile.fromSingleUri(context, selectedUri);
		if(file == null || !file.exists()) {
			file = DocumentFile.fromTreeUri(context, selectedUri);
		}
		if(file != null && file.exists()) {
			try {
				// A failing delete leaves rows at 0 and gives false.
				rows = file.delete() ? 1 : 0;
			} catch(Exception e) { }
			return rows > 0;
		}
		return false;
	}

	public static boolean renameFile(String uri, String name) {
		Context context = HollywoodActivity.getContext();
		Uri selectedUri = Uri.parse(uri);

		// A tree, as pathRequest returns a folder, is renamed as a document too.
		if(DocumentsContract.isDocumentUri(context, selectedUri) == false && DocumentsContract.isTreeUri(selectedUri) == false) {
			// A MediaStore item is renamed by updating its display name; one updated row or more
			// means success.
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			return context.getContentResolver().update(selectedUri, values, null, null) > 0;
		}
		try {
			// A document is renamed by the provider first, with DocumentFile as fallback.
			if(DocumentsContract.renameDocument(HollywoodActivity.getContext().getContentResolver(), selectedUri, name) != null)
				return true;
		} catch(Exception e) {
		}
		DocumentFile file = DocumentFile.fromTreeUri(HollywoodActivity.getContext(), selectedUri);
		if(file != null && file.exists()) {
			try {
				return file.renameTo(name);
			} catch(Exception e) {
			}
		}
		return false;
	}

	public static long getLastModifiedForUri(Uri uri) {
		Context context = HollywoodActivity.getContext();
		String[] projection;
		// MediaStore dates are in seconds and document dates in milliseconds, so the latter are
		// divided by 1000; 5000 ms gives 5.
		int scaleFactor = 1;

		if(DocumentsContract.isDocumentUri(context, uri) == false) {
			projection = new String[] { MediaStore.MediaColumns.DATE_MODIFIED };
		} else {
			projection = new String[] { DocumentsContract.Document.COLUMN_LAST_MODIFIED };
			scaleFactor = 1000;
		}
		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
			if(cursor != null && cursor.moveToFirst()) {
				long timestamp = cursor.getLong(0);
				return timestamp / scaleFactor;
			}
		} catch(Exception e) {
		}
		// -1 means the query failed or found no row.
		return -1;
	}

	public static String getLegacyMediaStoreName(Uri uri) {
		// Returns only the last part of the DATA path.
		String[] projection = { MediaStore.MediaColumns.DATA };

		try(Cursor cursor = HollywoodActivity.getContext().getContentResolver().query(uri, projection, null, null, null)) {
			if(cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				return new File(cursor.getString(column_index)).getName();
			}
		} catch(Exception e) {
		}
		return null;
	}

	public void dumpObjectType(Object dthis) {
		// Logs the runtime class name of any object.
		Log.v(TAG, "*** OBJECT TYPE " + dthis.getClass().getName());
	}

	//! Native methods

	public static native void nativeSetupJNI(int screenWidth, int screenHeight, int screenWidthR, int screenHeightR, int statusBarHeight, int defaultOrientation);

	public static native void nativeCleanupJNI();

	/**
	 * Called once on the first focus gain; false delays the start by 2000 ms.
	 */
	public static native boolean nativeInitSingleThreaded();

	public static native void nativeRunHollywood(String applet, String options);

	public static native void nativeResumeLua();

	public static native void nativeCheckEvents();

	public static native boolean nativeIsRapaGUIApplet(String applet);

	public static native void nativeRunPipeCmd(long pipeptr, long dataptr);

	/**
	 * Every call in this class passes 0.
	 */
	public static native void nativeQuit(int skipLua);

	public static native void nativePause();

	public static native void nativeResume();

	public static native void nativeStart();

	public static native void nativeStop();

	private static native void nativeMobileModeSwitch(int mode);

	public static native void onNativeSensor(int sensor, float x, float y, float z, long surface);

	public static native void onNativeTouch(int action, int x, int y, int finger, float pressure, long downTime, long eventTime, float size, float touchMajor, float touchMinor, float toolMajor, float toolMinor, float orientation, long surface);

	public static native void onNativeMouse(int button, int mouseX, int mouseY, int state, boolean fromTouch, long surface);

	public static native void onNativeKey(int action, int keyCode, int metaState, long surface);

	public static native void onNativeWheel(int direction, long surface);

	public static native void onNativeUTF8Key(String unicode, long surface);

	public static native void onNativeSystemBarsVisible(boolean vis);

	public static native void onNativeKeyboardVisible(boolean visible);

	/**
	 * Used by resumeOrWakeup in multi-threaded mode.
	 */
	public static native void nativeWakeupNDK();

	private static native void nativeTriggerMenuItem(String item, int check, long surface);

	public static native void nativeRefreshDisplay(long osdptr, int width, int height);

	public static native void nativeRefreshVideoFrames();

	public static native void onNativeDeactivateDisplay(long surface);

	public static native void onNativeActivateDisplay(long surface);

	public static native void onNativeSurfaceChanged(int width, int height, int screenWidth, int screenHeight, int orientation, long surface);

	public static native void onNativeSurfaceDestroyed(long surface);

}
