package com.belsanor.aditem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Abstract Class representing an ad-item as provided by an Addience servlet
 */
public abstract class AdItem {

	/**
	 * Type codes returned by getType. They form the first column of toString.
	 */
	public static final int BITMAP = 2000;
	public static final int ANIMATEDGIF = 2010;
	public static final int HTML = 1010;
	public static final int TEXT = 1000;
	
	/**
	 * Instruct the initiator of the creationthread that 
	 * a new ad should be downloaded and replace the existing
	 */
	public static final int FOLLOWUP_NEWAD =  0;
	
	/**
	 * Instruct the initiator of the creationthread that 
	 * no action is required
	 */
	public static final int FOLLOWUP_NOTHING = 10;
	
	
	/**
	 * Instruct the initiator of the creationthread that 
	 * the object should be removed from the view
	 * 
	 */
	public static final int FOLLOWUP_DISMISSANDQUIT= 20;
	
	
	
	
	/**
	 * The address should be an existing URL
	 */
	private String targetUrl = null;

	private String beaconUrl = null;

	private String name = null;

	private long expirationTime =  0L;

	private long downloadTime = 0L;

	private int ttl = 0;

	private int followUp = FOLLOWUP_NEWAD;

	
	protected AdItem() {}

	public final void setTargetUrl(String address) {
		
		this.targetUrl = address;

	}

	/**
	 * @return the target (link/click on the banner properties)
	 */
	public final String getTarget() {
		return this.targetUrl;
	}

	/**
	 * @param beaconUrl the beaconUrl to set
	 */
	public final void setBeaconUrl(String beaconUrl) {
		this.beaconUrl = beaconUrl;
	}

	/**
	 * @return the beaconUrl
	 */
	public final String getBeaconUrl() {
		return beaconUrl;
	}

	/**
	 * @param name the name to set
	 */
	public final void setName(String name) {
		
		// replace tabs by spaces
		this.name = name.replace("\t", " ");
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * @return the expirationTime
	 */
	public final long getExpirationTime() {
		return expirationTime;
	}

	public final void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	/**
	 * @return the downloadTime
	 */
	public final long getDownloadTime() {
		return downloadTime;
	}

	public final void setDownloadTime(long utc) {
		this.downloadTime = utc;
	}

	/**
	 * @return the ttl
	 */
	public final int getTtl() {
		return ttl;
	}

	/**
	 * @param ttl the ttl to set
	 */
	public final void setTtl(int ttl) {
		this.ttl = ttl;
	}

	/**
	 * @return the followUp
	 */
	public final int getFollowUp() {
		return followUp;
	}

	/**
	 * @param followUp the followUp to set
	 */
	public final void setFollowUp(int followUp) {
		this.followUp = followUp;
	}
	
    /**
     * Write the ad-description to an outputstream. 
     * <br>The object will use a tab-character (\t) to for a seperator
     * 
     * The last column will be the download timestamp
     * @param os the outputstream to write the adinformation
     */
    public final void writeTo(OutputStream os) throws IOException {
    	
		// One tab-separated line: type, target, beacon URL, expiration time, name, ttl, follow-up,
		// download time. Null fields appear as "null". setName turns tabs into spaces, so the
		// column count holds.
		String str = this.toString();
		str += "\n";
		
		// getBytes uses the platform default charset.
		os.write(str.getBytes());
		
		// Media bytes follow the newline directly; a subclass may write none.
		writeMediaToOutputStream(os);
		
		os.flush();

    }
    

	public void handleOnClick(Context context) {

		String target = getTarget();
		Uri url;
		
		// If there's no scheme found, use http as default
		if (!(target.startsWith("http://") || target.startsWith("https://"))) {
			url = Uri.parse(new String("http://" + target));
		} else {
			url = Uri.parse(new String(target));
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, url);
		
		// CATEGORY_BROWSABLE limits the intent to activities that accept links opened from a
		// browser.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		context.startActivity(intent);
		
	}

	@Override
	public final String toString() {

		StringBuilder str = new StringBuilder(String.valueOf(getType()));
		str.append('\t').append(getTarget());
		str.append('\t').append(getBeaconUrl());
		str.append('\t').append(String.valueOf(getExpirationTime()));
		str.append('\t').append(getName());
		str.append('\t').append(String.valueOf(getTtl()));
		str.append('\t').append(String.valueOf(getFollowUp()));
		str.append('\t').append(String.valueOf(getDownloadTime()));
	

		return str.toString();

	}
	
	public abstract int getType();

	public abstract View getView(Context c);
	
	public abstract void writeMediaToOutputStream(OutputStream os) throws IOException;

}
