package com.jallador.m2active.client.android.hal;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.android.ScreenState;
import com.jallador.m2active.client.android.TextInputConnection;
import com.jallador.m2active.client.core.EventDispatcher;
import com.jallador.m2active.client.core.Pointers;
import com.jallador.m2active.client.core.TaskQueue;
import com.jallador.m2active.client.ui.BackHandler;
import com.jallador.m2active.client.ui.ClientContext;
import com.jallador.m2active.client.event.PointerEvent;
import com.jallador.m2active.client.event.ResizeEvent;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.hal.Screen;

/**
 * Paints the client root through AndroidGraphics and converts between pixels and millimetres using
 * scaleFactor.
 */
public class AndroidScreen extends SurfaceView implements SurfaceHolder.Callback, Screen, Runnable
{
    /**
     * Static and volatile, so all instances share one flag and only one run() is queued at a time.
     */
    private static volatile boolean repaintPending = false;

    /**
     * Static because other classes, such as AndroidStretchableBitmap, divide by it. It stays 1
     * until setDPI runs.
     */
    protected static double scaleFactor = 1; // How many pixels that fit in 1 mm of screen
    protected static double dpi;
    protected static DisplayMetrics displayMetrics;
    /**
     * Allowed gap, in dpi, between the reported xdpi and densityDpi for the 120, 160 and 240
     * buckets.
     */
    private static double dpiToleranceLow = 20;
    private static double dpiToleranceMedium = 40;
    private static double dpiToleranceHigh = 40;

    private AndroidGraphics graphics = null;
    private ScreenState screenState;
    
    SurfaceHolder surfaceHolder;
    
    Paint paint = new Paint();
    
    
    public AndroidScreen()
    {
        super(M2ActiveClient.activity);

        setFocusable(true);
        setFocusableInTouchMode(true);
        
        // The argument is ignored. This sets scaleFactor from the display metrics before any size
        // conversion happens.
        setDPI(0);
        
        screenState = new ScreenState();

        surfaceHolder = getHolder();
        surfaceHolder.setFormat(PixelFormat.RGB_565);
        surfaceHolder.addCallback(this);
    }

    /**
     * Not supported, errors are not drawn on screen.
     * 
     * @param description An error description.
     */
    @Override
    public void drawError(String description)
    {
    }

    /**
     * Get screen density in dpi
     * 
     * @return screen density
     */
    @Override
    public int getDPI()
    {
        // Converts pixels per mm back to dpi, truncated, e.g. 6.3 × 25.4 = 160.02 gives 160.
        return (int) (scaleFactor * 25.4);
    }
    
    private WindowManager getWindowManager()
    {
    	return (WindowManager) M2ActiveClient.activity.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Request a repaint, this is asynchronous. Use this function when display
     * data has changed.
     */
    @Override
    public void requestRepaint()
    {
        if (!repaintPending)
        {
           // Set before posting, so further requests are dropped until run() clears the flag.
           repaintPending = true;
           
           // should send a message to the correct thread to perform the repaint
           // activity on the GUI thread
           
           EventDispatcher.getInstance().invokeLater(this);
        }
    }
    
    /**
     * Reuses one AndroidGraphics and points it at each new canvas. Without a root, the canvas is
     * cleared to white.
     */
    public void doPaint(Canvas canvas)
    {
    	long start = System.currentTimeMillis();

    	Object tml = ClientContext.getRoot();
    	
		if (tml != null) 
		{
			if (graphics == null)
			{
				graphics = new AndroidGraphics(canvas);
			}
			else
			{
				graphics.setCanvas(canvas);
			}
			
			ClientContext.paint(graphics);
		}
		else
		{
			paint.setARGB(255, 255, 255, 255);
			canvas.drawPaint(paint);
			
			paint.setARGB(255, 0, 0, 0);
		}

		long end = System.currentTimeMillis();
	}
	
    @Override
    public void run()
    {
		// no need to clear the flag after this, it was repainted
		// means something has changed again
	    // so we need to clear the stuff before it is set (before some state was changed that requested a repaint)
        repaintPending = false;
        
		if (TaskQueue.getInstance().hasTasks())
		{
			// There are tasks, run them. Note that this needs to be done before
			// the screen is repainted since painting can add tasks when it is
			// doing paint work. This is somewhat contrary to the intention
			// behind the Task queue as it was a method for doing delayed work in
			// background (lazy)
			// and sync tasks being defined as tasks that are needed before the
			// screen can be rendered

			TaskQueue.getInstance().runTasks();
		}
		    
		Canvas c = null;
		try{
			// lockCanvas may return null when the surface is not ready; nothing is painted then.
			// Unlocking sits in finally so a paint exception never leaves the canvas locked.
			c = surfaceHolder.lockCanvas(null);
			
			synchronized (surfaceHolder) 
			{
				if (c != null)
				{
					doPaint(c); 
				}
			}
	      } 
		finally{
			if (c != null){
			   surfaceHolder.unlockCanvasAndPost(c);
			}
		}

		// Tasks added while painting get another pass.
		if (TaskQueue.getInstance().hasTasks())
		{
			// Request another paint
			requestRepaint();
		}		
    }

    // SurfaceHolder.Callback Implementation
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
		// Uses the view's own size rather than the callback's width and height.
		sizeChanged(getWidth(), getHeight());
		requestRepaint();
	}

	protected void sizeChanged(int w, int h)
	{
	    ResizeEvent resizeEvent = Pointers.obtainResizeEvent();
	    // Pixels to mm, e.g. 480 px at 6.3 px/mm is about 76.2 mm.
	    resizeEvent.setSize((double) w / scaleFactor, (double) h / scaleFactor);
	    EventDispatcher.getInstance().dispatch(resizeEvent);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		System.out.println("Surface created!");
		sizeChanged(getWidth(), getHeight());
		requestRepaint();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		System.out.println("Surface destroyed");
	}
    
    // Implement View
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Other actions, such as cancel or a second pointer, keep type -1 and are still
		// dispatched.
		int pointerEventType = -1;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
		    case MotionEvent.ACTION_DOWN:
		    	pointerEventType = 0;
		    	break;
		    	
			case MotionEvent.ACTION_UP:
				pointerEventType = 1;
				break;
				
			case MotionEvent.ACTION_MOVE:
				pointerEventType = 2;
				break;
		}
		
		// The pooled event keeps one MotionEvent copy. The old copy is recycled before a fresh one
		// is stored.
		PointerEvent e = Pointers.obtainPointerEvent();
		
		if (e != null)
		{
			double x = event.getX() / scaleFactor;
			double y = event.getY() / scaleFactor;
			
			e.set(pointerEventType, x, y);
			
			// Event should still be available here
			MotionEvent me = (MotionEvent) e.getNativeEvent();
			
			if (me != null)
			{
				me.recycle();
			}
			
			// Use obtain instead of saving the motion event instance to avoid 
			// secondary references that might prevent the recycling of this instance
			e.setNativeEvent(MotionEvent.obtain(event));
	    }
		else
		{
			System.out.println("Pointer event null ??");
		}
		
		EventDispatcher.getInstance().dispatch(e);
		
		// Touches are always consumed.
		return true;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// Back is taken before the IME only when BackHandler has an action; otherwise the system
		// handles it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && BackHandler.getInstance().hasBackAction())
		{
			BackHandler.getInstance().goBack();
			return true;
		}
		
		return false;
	}
    
	@Override
	public void setDPI(double dpi)
	{
		// Metrics are read once and kept statically for all later calls.
		if (displayMetrics == null)
		{
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		}
        
        this.dpi = displayMetrics.xdpi;      

        // 1 mm = 0.03937 = 1/25.4 inch = approx 1/96 inch, 
        //  which is the dpi set for images

        double xDpi = displayMetrics.xdpi;
        double yDpi = displayMetrics.ydpi;
        double xyRatio = xDpi / yDpi;        

        double dpiTolerance = 0;
        
        // Other densities keep tolerance 0, so any difference from densityDpi falls back to it.
        if (displayMetrics.densityDpi == 120)
        {
        	dpiTolerance = dpiToleranceLow;
        }
        else if (displayMetrics.densityDpi == 160)
        {
        	dpiTolerance = dpiToleranceMedium;
        }
        else if (displayMetrics.densityDpi == 240)
        {
        	dpiTolerance = dpiToleranceHigh;
        }
        
        // If this is the case, the metrics must be faked, so they are not used
        if (this.dpi == 96 || xyRatio > 1.05 || xyRatio < 0.95)
        {
        	// Just operate with the standard density dpi given from the display
        	// display metrics
        	
        	this.dpi = displayMetrics.densityDpi;
        	
        	System.out.println("Device bug workaround, DPI set to " + this.dpi);
        }
        else
        {
        	// Fall back to the density dpi when the reported dpi is outside the expected tolerance
        	if (this.dpi < (displayMetrics.densityDpi - dpiTolerance) || this.dpi > (displayMetrics.densityDpi + dpiTolerance))
        	{
        		System.out.println("LOW/MEDIUM/HIGH Device bug workaround, DPI set from " + this.dpi + " to " + displayMetrics.densityDpi);
        		this.dpi = displayMetrics.densityDpi; 
        	}
        }

        System.out.println("X/Y:  " + xyRatio);
        System.out.println("Display density:  " + this.dpi);
        
		// E.g. 160 dpi gives about 6.3 px per mm.
		scaleFactor = this.dpi / 25.4;
		ClientContext.setScaleFactor(scaleFactor);

		// Dispatches a resize so layout picks up the new scale.
		sizeChanged(getWidth(), getHeight());
	}

	/**
	 * Scalefactor is how many pixels have to fit into 1 physical millimeter
	 * @return pixels per millimeter
	 */
	@Override
	public double getScaleFactor()
	{
		return scaleFactor;
	}
	
	@Override
	public boolean hasPointerSupport() 
	{
		return true;
	}

	@Override
	public boolean shouldAlwaysDisplayMenu()
	{
		if (Platform2.getInstance().isDefaultMenuDisplay())
		{
			return hasPointerSupport();
		}
		else
		{
			return Platform2.getInstance().isMenuAlwaysDisplayed();
		}
	}

	@Override
	public boolean requiresSoftkeyIndicators()
	{
		return false;
	}

	@Override
	public double getPhysicalWidth()
	{
		return getWidth() / scaleFactor;
	}

	@Override
	public double getPhysicalHeight()
	{
		return getHeight() / scaleFactor;
	}

	@Override
	public boolean isLandscape() 
	{
		WindowManager window = (WindowManager) M2ActiveClient.activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		double width = display.getWidth() / scaleFactor;
		double height = display.getHeight() / scaleFactor;
		return width > height;
	}

	@Override
	public boolean isPortrait() 
	{
		WindowManager window = (WindowManager) M2ActiveClient.activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		double width = display.getWidth() / scaleFactor;
		double height = display.getHeight() / scaleFactor;
		// Exact complement of isLandscape; a square display counts as portrait.
		return width <= height;
	}

	@Override
	public void reset() 
	{
		// Reset the repaint used for android
		repaintPending = false;
		
	}

	public void log(String text)
	{
	    // Not supported
	}

	// Orientation values: 0 = auto, 1 = portrait, 2 = landscape
	@Override
	public void setOrientation(int orientation) 
	{
		// Values other than 0, 1 and 2 leave the requested orientation unchanged.
		if (0 == orientation)
	    {
			// Follow the user's orientation preference
			
			M2ActiveClient.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	    }
		else
		{
		    if (1 == orientation)
		    {
		    	M2ActiveClient.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    }
		    else if (2 == orientation)
		    {
		    	M2ActiveClient.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    }
		}
	}

	public int getOrientation() 
	{
		int o = M2ActiveClient.activity.getRequestedOrientation();
		
		int resp = 0;
		
		// Any other requested orientation reports 0 (auto).
		switch (o)
		{
			case ActivityInfo.SCREEN_ORIENTATION_USER:
				resp = 0;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				resp = 1;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				resp = 2;
				break;
		}
		
		return resp;
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) 
	{
		return new TextInputConnection();
	}

	@Override
	public boolean onCheckIsTextEditor() 
	{
		// Returning true lets the soft keyboard attach through onCreateInputConnection.
		return true;
	}
}
