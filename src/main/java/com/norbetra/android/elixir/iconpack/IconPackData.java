/*
 * Describes one downloadable icon pack: its display name, where its preview image and archive are,
 * and optional designer credits.
 */
package com.norbetra.android.elixir.iconpack;

public class IconPackData {

	public String name;
	public String imageUrl;
	public String zipUrl;
	public String designerName;
	public String designerUrl;
	public String designerEmail;

	public IconPackData(String name, String imageUrl, String zipUrl, String designerName, String designerUrl, String designerEmail) {
		super();
		this.name = name;
		this.imageUrl = imageUrl;
		this.zipUrl = zipUrl;
		this.designerName = designerName;
		this.designerUrl = designerUrl;
		this.designerEmail = designerEmail;
	}
	
	/**
	 * Drops everything up to and including the first dot, so "p.q.r" becomes "q.r". With no dot
	 * the value is returned as is. designerUrl must be non-null.
	 */
	public String getDesignerUrlWithoutProtocol() {
	    int dotIndex = designerUrl.indexOf(".");
	    return dotIndex == -1 ? designerUrl : designerUrl.substring(dotIndex + 1);
	}

}
