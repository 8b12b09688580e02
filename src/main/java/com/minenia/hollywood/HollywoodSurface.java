/*
 * A SurfaceView that hosts native drawing and passes surface, key, mouse, touch and sensor input
 * on to static native callbacks on HollywoodActivity, most of them tagged with the mOSD handle
 * stored by setData. Surface callbacks drive the lifecycle: surfaceChanged reports the accepted
 * size and orientation and then registers the sensors, and surfaceDestroyed unregisters them; in
 * RapaGUI mode neither sensor step happens there. Touch input becomes one record per pointer plus
 * one emulated primary-button mouse event. Mouse input instead becomes button transitions, tracked
 * in three boolean fields. An optional GestureDetector sends scroll distances to the two scroll
 * bar objects.
 */
package com.minenia.hollywood;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

class HollywoodSurface extends SurfaceView implements SurfaceHolder.Callback, View.OnKeyListener, View.OnTouchListener, SensorEventListener
{
   /**
    * Per-pointer action codes passed to onNativeTouch; the loop in onTouch picks one of the three
    * for every pointer in the event.
    */
   private static final int HWTOUCHEVENT_DOWN = 0x00;
   private static final int HWTOUCHEVENT_UP   = 0x01;
   private static final int HWTOUCHEVENT_MOVE = 0x02;
   
   private static final String TAG = "Hollywood";
   
   /**
    * When true, surfaceChanged skips the orientation checks and does not update mOrientation, and
    * the surface callbacks neither pause nor resume the sensors.
    */
   private boolean mRapaGUIMode;
   
   /**
    * Last button states sent for a mouse; onTouch sends a button event only when the current
    * pressed state differs from these, so repeated events with unchanged buttons send nothing.
    */
   private boolean mLeftDown, mRightDown, mMiddleDown;
   /**
    * Handle passed back with the native callbacks; it stays 0 until setData is called.
    */
   private long mOSD;
   
   /**
    * Requested size of the view in pixels, compared by changeHollywoodSize; mWidth and mHeight
    * instead hold the real surface size from surfaceChanged.
    */
   public int mPixelWidth, mPixelHeight;
   public float mWidth, mHeight;
   /**
    * Either bar may be null; every use checks for that first.
    */
   public MyScrollCanvas mHorizBar, mVertBar;
   /**
    * Sent with each onNativeSurfaceChanged call but only refreshed outside RapaGUI mode, so in
    * that mode it keeps its last value (0 if never set).
    */
   public int mOrientation;
   
   protected Display mDisplay;
   protected SensorManager mSensorManager;
   
   /**
    * Registers itself as surface callback, key listener and touch listener, and takes focus so
    * that key events reach onKey.
    */
   public HollywoodSurface(Context context)
   {
      super(context);
      
      getHolder().addCallback(this); 
      setFocusable(true);
      setFocusableInTouchMode(true);
      requestFocus();
      setOnKeyListener(this); 
      setOnTouchListener(this);
      
      mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      
      // make sure that width and height are always non-zero, the real values come in when surfaceChanged gets called
      mWidth = mHeight = 1;
      
      // use flag to enable/disable scrollbar support
      if(mUseScrollbars)
      {
         // Each drag gesture passes the same raw distances to both bars, if present.
         mGestureListener = new GestureDetector.SimpleOnGestureListener()
         {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
            {
               if(mHorizBar != null) { mHorizBar.doScrollBy(distanceX, distanceY, false, true); }
               if(mVertBar != null) { mVertBar.doScrollBy(distanceX, distanceY, false, true); }
               // The result is ignored by onTouch, which goes on to send the event to the native
               // side in any case.
               return true;
            }
         };
         mGestureDetector = new GestureDetector(context, mGestureListener);
      }
   }

   /**
    * Field initializers run before the constructor body, so this value is already true when the
    * constructor tests it.
    */
   private boolean mUseScrollbars = true;
   private GestureDetector mGestureDetector;
   private GestureDetector.OnGestureListener mGestureListener; 

   public long getOSD()
   {
      return mOSD;
   }
   
   /**
    * Stores values only and does not touch the layout; changeHollywoodSize later compares new
    * sizes against the width and height stored here.
    */
   public void setData(int width, int height, long osd, boolean rapaguimode)
   {
      mRapaGUIMode = rapaguimode;
      mPixelWidth = width;
      mPixelHeight = height;
      mOSD = osd;      
   }
   
   public void handlePause()
   {
      enableSensor(Sensor.TYPE_ACCELEROMETER, false);
      enableSensor(Sensor.TYPE_GYROSCOPE, false);
   }
   
   /**
    * Restores focus and the listeners before it registers both sensors; surfaceChanged calls this
    * after every accepted change outside RapaGUI mode.
    */
   public void handleResume()
   {
      setFocusable(true);
      setFocusableInTouchMode(true);
      requestFocus();
      setOnKeyListener(this); 
      setOnTouchListener(this);
      enableSensor(Sensor.TYPE_ACCELEROMETER, true);
      enableSensor(Sensor.TYPE_GYROSCOPE, true);
   }

   public Surface getNativeSurface()
   {
      Surface surface = getHolder().getSurface();
      Log.v(TAG, "getNativeSurface(): " + surface);
      return surface;
   }   

   /**
    * The cast requires the parent to give LinearLayout.LayoutParams, or it throws; weight 0 makes
    * the fixed width and height take effect instead of sharing spare space.
    */
   public void changeHollywoodSize(int pixelWidth, int pixelHeight)
   {
      // if non-scrolling Hollywood Surface geometry changed, adjust layout params
      if(mPixelWidth != pixelWidth || mPixelHeight != pixelHeight)
      {
         LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
         params.width = pixelWidth;
         params.height = pixelHeight;
         params.weight = 0;
         requestLayout();
         
         // Stored after the layout request, so another call with the same size does nothing.
         mPixelWidth = pixelWidth;
         mPixelHeight = pixelHeight; 
      }
   }
   
   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) 
   {
      super.onSizeChanged(w, h, oldw, oldh);
      
      // update the visible area of the scrollbars
      if(mHorizBar != null) { mHorizBar.mVisibleWidth = getWidth() - getPaddingRight() - getPaddingLeft(); mHorizBar.doScrollBy(0, 0, false, false); }
      if(mVertBar != null) { mVertBar.mVisibleHeight = getHeight() - getPaddingBottom() - getPaddingTop(); mVertBar.doScrollBy(0, 0, false, false); }
   }
   
   public void surfaceCreated(SurfaceHolder holder) 
   {
      Log.v(TAG, "surfaceCreated()");
      holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
   }

   public void surfaceDestroyed(SurfaceHolder holder) 
   {
      Log.v(TAG, "surfaceDestroyed()");
      
      // sensors are not paused here in RapaGUI mode
      if(!mRapaGUIMode) { handlePause(); }
      
      // Sensors are paused before the native side learns the surface is gone.
      HollywoodActivity.onNativeSurfaceDestroyed(mOSD);
   }

   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
   {
      Log.v(TAG, "surfaceChanged()");
      
      // Stored before the checks, so even a skipped callback updates mWidth and mHeight.
      mWidth = width;
      mHeight = height;
      
      // geometry checks and orientation update are skipped in RapaGUI mode
      if(!mRapaGUIMode)
      {
         // attempt to skip surfaces with wrong geometry
         int reqOrientation = HollywoodActivity.mSingleton.getRequestedOrientation();
         // With no orientation requested every geometry is accepted. Otherwise a callback whose
         // aspect contradicts the requested orientation, such as 1080x1920 while landscape is
         // requested, is ignored; a later callback is expected to bring the right geometry.
         if(reqOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
         {
            if((reqOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || reqOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) && mWidth < mHeight)
            {
               Log.v(TAG, "Surface doesn't seem ready. Skipping.");
               return;
            }
            else if((reqOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || reqOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) && mWidth > mHeight)
            {
               Log.v(TAG, "Surface doesn't seem ready. Skipping.");
               return;
            }
         }
         
         mOrientation = HollywoodActivity.mSingleton.getCurrentOrientation();
      }
      
      // Reached only when the geometry was accepted or the checks were skipped.
      HollywoodActivity.onNativeSurfaceChanged(width, height, HollywoodActivity.mSingleton.getDeviceScreenWidth(true), HollywoodActivity.mSingleton.getDeviceScreenHeight(true), mOrientation, mOSD); 
      
      // sensors are not resumed here in RapaGUI mode
      if(!mRapaGUIMode)
      {
         handleResume();
      }
   }

   public boolean onKey(View v, int keyCode, KeyEvent event) 
   {
      // Every key action is forwarded with its raw code and meta state, including releases and
      // repeats.
      Log.v(TAG, "onKey: " + event.getAction() + " " + keyCode);
      HollywoodActivity.onNativeKey(event.getAction(), keyCode, event.getMetaState(), mOSD);
      return false; // allow Android to further process keys.
   }
   
   /**
    * While the software keyboard is open, the Back release arrives here before the input method
    * consumes it; the flag is cleared and the native side is told, and super still runs so normal
    * handling goes on.
    */
   @Override
   public boolean onKeyPreIme(int keyCode, KeyEvent event)
   {
      Log.v(TAG, "onKeyPreIme: " + event.getAction() + " " + keyCode);
      
      // only if software keyboard is open
      if(HollywoodActivity.mKeyboardVisible)
      {
         // handle Back key
         if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
         {
            HollywoodActivity.mKeyboardVisible = false;
            HollywoodActivity.onNativeKeyboardVisible(false);
         }
      }
            
      return super.onKeyPreIme(keyCode, event);
   }

   @Override
   public boolean onGenericMotionEvent(MotionEvent event)
   {
      // handle mouse wheel events here
      if((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0 && event.getAction() == MotionEvent.ACTION_SCROLL)
      {
         // Only the sign of the vertical axis counts: -1.0 sends 1, and 1.0 or 0.0 sends 0, so a
         // purely horizontal scroll also sends 0.
         HollywoodActivity.onNativeWheel(event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0 ? 1 : 0, mOSD);  
         return true;
      }

      // ignore other generic motion events except those from a mouse
      if(event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)
      {
         // Mouse hover and other pointer motion are sent as a move (code 0) with no button.
         HollywoodActivity.onNativeMouse(0, (int)event.getX(), (int)event.getY(), 0, false, mOSD);
         return true;
      }

      return super.onGenericMotionEvent(event);
   }
   
   // a single finger has been placed on the surface, a single finger has been lifted from the surface, a single finger has been moved while it was on the surface
   // multiple fingers can be on the surface at once, so we have to track the ID of each finger
   public boolean onTouch(View v, MotionEvent event) 
   {
      // The detector sees every event first, mouse events included.
      if(mGestureDetector != null) { mGestureDetector.onTouchEvent(event); }
      
      int action = event.getActionMasked();
      int hwaction = -1;
      int i = -1, j = -1;

      // 1 for down, 0 for up, -1 for a move; any other action keeps 0, so ACTION_CANCEL reaches
      // the emulated mouse call as a release.
      int lmbaction = 0;
      switch(action)
      {
      case MotionEvent.ACTION_MOVE:
      case MotionEvent.ACTION_HOVER_MOVE:
         lmbaction = -1;
         break;
      case MotionEvent.ACTION_DOWN:
         lmbaction = 1;
         break;
      case MotionEvent.ACTION_UP:
         lmbaction = 0;
         break;
      }

      // check if this is a mouse
      if(event.getSource() == InputDevice.SOURCE_MOUSE)
      {
         int x = (int)event.getX(0), y = (int)event.getY(0);
         int button = event.isButtonPressed(MotionEvent.BUTTON_PRIMARY) ? 1 : 0;
         int secondary = event.isButtonPressed(MotionEvent.BUTTON_SECONDARY) ? 1 : 0;
         int tertiary = event.isButtonPressed(MotionEvent.BUTTON_TERTIARY) ? 1 : 0;
         
         // Buttons are sent as codes 1, 2 and 4 with state 1 for pressed and 0 for released.
         if(button != (mLeftDown ? 1 : 0))
         {
            HollywoodActivity.onNativeMouse(1, x, y, button, false, mOSD);
            mLeftDown = button != 0;
         }
         if(secondary != (mRightDown ? 1 : 0))
         {
            HollywoodActivity.onNativeMouse(2, x, y, secondary, false, mOSD);
            mRightDown = secondary != 0;
         }
         if(tertiary != (mMiddleDown ? 1 : 0))
         {
            HollywoodActivity.onNativeMouse(4, x, y, tertiary, false, mOSD);
            mMiddleDown = tertiary != 0;
         }
         // A move with a button held arrives here, not as a generic motion event.
         if(action == MotionEvent.ACTION_MOVE)
            HollywoodActivity.onNativeMouse(0, x, y, 0, false, mOSD);
         
         // Mouse events never produce touch records.
         return true;
      }

      // in newer APIs there is a special OnDown
      if(action == MotionEvent.ACTION_POINTER_DOWN)
      {
         // Index of the pointer that just went down; the loop reports it as DOWN and the others as
         // MOVE.
         i = event.getActionIndex();
      }
      else if(action == MotionEvent.ACTION_POINTER_UP)
      {
         // Index of the pointer being lifted; it is reported as UP and the rest as MOVE.
         j = event.getActionIndex();
         i = -1;
      }
      else
      {
         // For the first finger down or the last finger up, the pointer at index 0 is the one
         // changing; for moves both indices stay -1, so every pointer is reported as MOVE.
         switch(action)
         {
         case MotionEvent.ACTION_UP:
            j = 0;
            break;
            
         case MotionEvent.ACTION_DOWN:
            i = 0;
            break;
         }
         
         // The emulated mouse follows pointer index 0 only, and is not sent for secondary pointer
         // down or up events.
         int x = (int)event.getX(0), y = (int)event.getY(0);
         HollywoodActivity.onNativeMouse(1, x, y, lmbaction, true, mOSD);
      }      

      // Example: with two fingers down, lifting the second gives ACTION_POINTER_UP with action
      // index 1, so j is 1, pointer 0 is sent as MOVE and pointer 1 as UP; getPointerId, not the
      // index, identifies a finger across events.
      for(int h = 0; h < event.getPointerCount(); h++)
      {
         switch(h == j ? MotionEvent.ACTION_UP : h == i ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE)
         {
         case MotionEvent.ACTION_UP:
            hwaction = HWTOUCHEVENT_UP;
            break;
            
         case MotionEvent.ACTION_DOWN:
            hwaction = HWTOUCHEVENT_DOWN;
            break;
            
         case MotionEvent.ACTION_MOVE:
            hwaction = HWTOUCHEVENT_MOVE;
            break;
         }
      
         HollywoodActivity.onNativeTouch(hwaction, (int)event.getX(h), (int)event.getY(h), event.getPointerId(h), event.getPressure(h), event.getDownTime(), event.getEventTime(), event.getSize(h), event.getTouchMajor(h), event.getTouchMinor(h), event.getToolMajor(h), event.getToolMinor(h), event.getOrientation(h), mOSD);
      }
      
      return true;
   }
   
   public void enableSensor(int sensor, boolean enabled) 
   {
      if(enabled) 
      {
         // SENSOR_DELAY_GAME sets the delivery rate; the listener is this object, so events arrive
         // in onSensorChanged.
         mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(sensor), SensorManager.SENSOR_DELAY_GAME, null);
      } 
      else 
      {
         mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(sensor));
      }
   }   

   // Sensor events
   public void onAccuracyChanged(Sensor sensor, int accuracy) 
   {
   }
   
   public void onSensorChanged(SensorEvent event) 
   {
      // Only the two sensor types that enableSensor registers are forwarded.
      if(event.sensor.getType() != Sensor.TYPE_ACCELEROMETER && event.sensor.getType() != Sensor.TYPE_GYROSCOPE)
      {
         return; 
      }
      
      // Both types report x, y and z in the first three values.
      HollywoodActivity.onNativeSensor(event.sensor.getType(), event.values[0], event.values[1], event.values[2], mOSD);
   }
}
