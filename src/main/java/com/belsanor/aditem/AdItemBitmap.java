package com.belsanor.aditem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belsanor.util.DensityUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents a plain bitmap-ad item
 * <p>The {@link #getView(Context)} retrieves an ImageView with the drawable set.
 */
public final class AdItemBitmap extends AdItem {

	private final BitmapDrawable drawableBmp;
	
	
	
	public AdItemBitmap (BitmapDrawable bmp) {
        this.drawableBmp = bmp;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.belsanor.aditem.AdItem#getType()
	 */
	@Override
	public final int getType(){
		return BITMAP;
	}
	
	/**
	 * The ImageView is good for creating bitmaps as it scales them to the 
	 * display automatically. Bitmaps narrower than the screen are centered.
	 * 
	 * @param c the Context to create the ImageView
	 * @return ImageView with the bitmap. 
	 */
	public final ImageView getView(Context c){
		
		
		/*
		 * Use the ImageView to scale bitmaps automatically to the fill parent, e.g. when using
		 * the AdBanner, this is the only way resize bitmaps easily
		 */
		final ImageView view = new ImageView(c);

		view.setImageDrawable(drawableBmp);
		// A bitmap narrower than DensityUtil.SCREEN_WIDTH is centered at its own size. Otherwise
		// the ImageView's default FIT_CENTER scales it to fit.
		if (DensityUtil.SCREEN_WIDTH > drawableBmp.getIntrinsicWidth()) {
			view.setScaleType(ImageView.ScaleType.CENTER);
		}
		
		return view;
	}

	/* (non-Javadoc)
	 * @see com.belsanor.aditem.AdItem#writeMediaToOutputStream(java.io.OutputStream)
	 */
	@Override
	public final void writeMediaToOutputStream(OutputStream os) throws IOException {
		
		
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final Bitmap bmp = drawableBmp.getBitmap();
        // PNG is lossless, so the quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final byte[] imgdata = baos.toByteArray();
        // The PNG bytes follow the text line from writeTo with no length prefix.
        os.write(imgdata);
        os.flush();
        
    }

}
