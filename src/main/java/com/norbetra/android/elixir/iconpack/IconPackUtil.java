/*
 * Manages icon packs: a fixed catalogue of downloadable packs, the pack chosen for each widget
 * type (stored in preferences), and the layout on external storage, where each pack's icons are
 * stored as key.png files. getCustomizedImage ties these together. Given the chosen pack name and
 * an icon's pack key, it looks for the matching file and returns a new IconData built from it when
 * the file is readable, otherwise the original.
 */
package com.norbetra.android.elixir.iconpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class IconPackUtil {

	/**
	 * The catalogue keeps insertion order. It is a mutable static list shared by all callers.
	 */
	public static List<IconPackData> ICON_PACKS = new LinkedList<IconPackData>();

	static {
		ICON_PACKS.add(new IconPackData("Default - Dark",
										"http://files.example/elixir/iconpack/default-dark.png",
										"http://files.example/elixir/iconpack/default-dark.zip",
										null, null, null));
		ICON_PACKS.add(new IconPackData("CHBS GlassPack",
										"http://files.example/elixir/iconpack/chbs-glasspack.png",
										"http://files.example/elixir/iconpack/chbs-glasspack.zip",
										"Anna Kovacs", null, null));
		ICON_PACKS.add(new IconPackData("Elixir 2 - Old style",
										"http://files.example/elixir/iconpack/elixir2-old.png",
										"http://files.example/elixir/iconpack/elixir2-old.zip",
										null, null, null));
		ICON_PACKS.add(new IconPackData("MetroDroid",
										"http://files.example/elixir/iconpack/metrodroid.png",
										"http://files.example/elixir/iconpack/metrodroid.zip",
										"Pixelsmith", null, "pixelsmith@mail.example"));
		ICON_PACKS.add(new IconPackData("Snap Gradient",
										"http://files.example/elixir/iconpack/snap-gradient.png",
										"http://files.example/elixir/iconpack/snap-gradient.zip",
										"Peter Novak","http://www.designer-site.example", null));
		ICON_PACKS.add(new IconPackData("SonyEricsson Style",
										"http://files.example/elixir/iconpack/sonyericsson.png",
										"http://files.example/elixir/iconpack/sonyericsson.zip",
										"Anna Kovacs", null, null));
	}
	
	/**
	 * A widget type whose enum name is CLOCK maps to "_icon_pack_CLOCK", so each type keeps its
	 * own selection.
	 */
	protected static String getPropertyName(WidgetType widgetType) {
		return "_icon_pack_" + widgetType.name();
	}

	/**
	 * Returns "" when nothing has been chosen, which getCustomizedImage treats as no pack.
	 */
	public static String getSelectedPack(Context context, WidgetType widgetType) {
		return PreferencesUtil.getString(context, getPropertyName(widgetType), "");
	}

	public static void setSelectedPack(Context context, WidgetType widgetType, String urlOrId) {
		PreferencesUtil.putString(context, getPropertyName(widgetType), urlOrId);
	}

	public static File getPacksDirectory(boolean ensureExists) {
		return IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", "iconpack", ensureExists);
	}
	
	public static File getPackDirectory(String name, boolean ensureExists) {
		return IOUtils.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "KEEP", "iconpack/" + name, ensureExists);
	}
	
	/**
	 * Resolves to the pack directory plus key.png. This method does not check or create the file
	 * itself.
	 */
	public static File getIconFile(String name, String key, boolean ensureExists) {
		File dir = getPackDirectory(name, ensureExists);
		return new File(dir, key + ".png");
	}

	public static IconData getCustomizedImage(IconData iconData, String pack, boolean isWidget) {
		if (Utils.notEmpty(pack) && Utils.notEmpty(iconData.iconPackKey)) {
			// ensureExists is false, so looking up an icon never creates directories for a pack
			// that is absent.
			File file = getIconFile(pack, iconData.iconPackKey, false);
			IconData newIconData = createIconData(file, isWidget);
			if (newIconData != null)
				return newIconData;
		}
		return iconData;
	}
	
	protected static IconData createIconData(File file, boolean isWidget) {
		IconData iconData = null;
		if (file.exists() && file.canRead()) {
			// Widgets get a decoded bitmap. If decoding yields null, the returned object holds no
			// image, and the fill methods fall through to the transparent drawable rather than the
			// original icon.
			if (isWidget) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				iconData = new IconData(bitmap);
			} else {
				// From API level 8 a file URI is built. Older levels instead parse the bare
				// absolute path.
				if (Utils.hasApi(8))
					iconData = new IconData(Uri.fromFile(file));
				else
					iconData = new IconData(Uri.parse(file.getAbsolutePath()));
			}
		}
		return iconData;
	}
	

}
