package com.belsanor.aditem;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This Class represents an ad item that consists of animated gifs. It will be
 * represented as a WebView that is scaled to fit the screen
 */
public final class AdItemAnimatedGif extends AdItem {
	
	private final AnimatedGifProperties animation;

	/**
	 * displayWidth and scale are reassigned on every getView call.
	 */
	private int displayWidth;

	private float scale;
	
	public AdItemAnimatedGif(AnimatedGifProperties animation) {
		this.animation = animation;
	}

	/**
	 * @see AdItem#getType
	 */
	public final int getType(){
		return ANIMATEDGIF;
	}
	
	
	/**
	 * Returns a WebView showing the animated gif, using HTML and a transparent background.
	 */
	public final View getView(Context c){
		
		final WebView  webview = new WebView(c);
		
    	// initialize attributes
    	displayWidth = getDisplayWidth(c);
    	
		scale = webview.getResources().getDisplayMetrics().density;
		
		// the biggest dimension fits on the screen but the screen should
		// not be entirely filled with the animated gif
		int displayWidthDp = (int) ((double) displayWidth / scale);
		
		if (this.animation.getImageWidth() < displayWidthDp) {
			// An image narrower than that is zoomed to density × 100 percent, e.g. 200 at density
			// 2.0.
			webview.setInitialScale(getScaleForSmallImage(c, scale));
		}
		// image width is bigger, than the screen size
		else if (this.animation.getImageWidth() > displayWidth){
			// An image wider than the display in px is shrunk to displayWidth / imageWidth
			// percent. Widths in between stay at 100.
			webview.setInitialScale(getScale(c,displayWidth, this.animation));
		} else {
			webview.setInitialScale(100);
		}
		

		
		final String target = getTarget();
		final String imageUrl = this.animation.getUrl();
		// Target and image URL are HTML-escaped. A null value becomes the text "null" through
		// String.valueOf.
		final String summary = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;background-color:transparent;} </style></head><body><a href=\""+TextUtils.htmlEncode(String.valueOf(target))+"\"><img src=\""
		+ TextUtils.htmlEncode(String.valueOf(imageUrl)) + "\"/></a></body></html>";
		
		// Color 0 is fully transparent, so the container's background shows around the image.
		webview.setBackgroundColor(0);
		webview.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);

	return webview;
		
	}
	
	/**
	 * 
	 * @param c
	 * @return the smaller of the display's width and height in PX
	 */
    public static int getDisplayWidth(Context c) {
        final Display d = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        @SuppressWarnings("deprecation")
		final int w = Math.min(d.getWidth(), d.getHeight());
        return w;
	}
    
    /**
     * Get the correct scale for displaying an expanded image (image is smaller than screen)
     * 
     * @param context Calling Context
     * @param screenDensity the display density
     * @return the initial scale of the webpage in percent
     */
    private static int getScaleForSmallImage(Context context, float screenDensity) {
    	Double widthInPercent = (double) (100*screenDensity);
		
		// intValue truncates, e.g. density 1.5 gives 150.
		return widthInPercent.intValue();
	}
    
    /**
	 * Get the correct scale for displaying a shrunk image (image is bigger than screen)
	 * 
	 * @param context
	 * @param displayWidth the current screen width in PX
	 * @param animation the properties providing the width of the image
	 * @return the scale for the initial of the webpage
	 */

	private static int getScale(Context context, int displayWidth, AnimatedGifProperties animation){
		
		Double val = (double) displayWidth / (double) animation.getImageWidth();

		val = val * 100d;
		
		// Truncated, e.g. 720 / 960 * 100 gives 75.
		return val.intValue();
		
	}

	/* (non-Javadoc)
	 * @see com.belsanor.aditem.AdItem#writeMediaToOutputStream(java.io.OutputStream)
	 */
	@Override
	public void writeMediaToOutputStream(OutputStream os) throws IOException {
		// nothing is written for an animated gif
		
	}

}
