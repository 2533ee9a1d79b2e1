/*
 * Lists the known icon packs, loads each pack's preview image from the network into its row, and
 * offers downloads from a popup menu. A State object holds the image cache and is handed across
 * configuration changes as the non-configuration instance. Each onStart builds a fresh loader
 * wired to that cache, and onStop stops and drops it, so onCreate must have set state first. A
 * chosen download runs DownloadTask, which fetches and unzips the pack into a named pack
 * directory. On success, the activity finishes with that name as its result.
 */
package com.norbetra.android.elixir.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.iconpack.IconPackData;
import com.norbetra.android.elixir.iconpack.IconPackUtil;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.ItemDataLoader;
import com.norbetra.android.elixir.util.RemoteUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Activity for displaying all icon packs.
 * 
 *
 */
public class IconPacksActivity extends ActivityExt implements AdapterView.OnItemClickListener {
	
	/**
	 * Optional extra naming the pack the caller uses now; when set, the popup can also download
	 * into that pack.
	 */
	public static String EXTRA_CURRENT_PACK = "com.norbetra.android.elixir.widgets.action.CURRENT_PACK";
	/**
	 * Result extra holding the destination pack name after a download succeeds.
	 */
	public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.action.RESULT";
	
	protected String currentPack;
	
	protected ItemDataLoader<IconPackData, ImageData> loader;
	protected State state;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_icon_packs);
		setMainIconActions();
		
		currentPack = getIntent().getStringExtra(EXTRA_CURRENT_PACK);
		
		ListView content = (ListView) findViewById(R.id.content);
		content.setOnItemClickListener(this);
		
		IconPacksAdapter adapter = new IconPacksAdapter(IconPackUtil.ICON_PACKS);
		content.setAdapter(adapter);
		
		// After a configuration change the previous State comes back here with its cached
		// previews; otherwise a new State with an empty cache is made.
		Object retained = getLastCustomNonConfigurationInstance();
		if (retained!=null && retained instanceof State) {
			state = (State) retained;
			state.attach(this);
		} else {
			state = new State(this, null);
		}
	}
	
	public void onStart() {
		super.onStart();
		
		// A new loader is made on every start, with the empty drawable as placeholder and the
		// State cache as its cache, so loaded images survive stop/start and rotation.
		loader = new ItemDataLoader<IconPackData, ImageData>(this, new IconPackImageLoader(), new ImageData(R.drawable.empty));
		loader.setCache(state.cache);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// While loader is null, ViewHolder.fill skips image loading, so rows bound after onStop
		// show no preview request.
		if (loader!=null) {	
			loader.stop();
			loader = null;
		}
	}
	
	/**
	 * Hands the State to the next instance of this activity, where onCreate picks it up.
	 */
	public Object onRetainCustomNonConfigurationInstance() {
		if (state!=null) state.detach();
		
		return state;
	};
	
	public static class State {
		
		/**
		 * Weak keys let a cached image go once its pack data is no longer referenced elsewhere.
		 */
		protected WeakHashMap<IconPackData, ImageData> cache;
		
		public State(IconPacksActivity activity, State oldState) {
			// Reuses the old cache when an old state is given; onCreate passes null, so there a
			// new empty cache is made.
			cache = oldState!=null ? oldState.cache : new WeakHashMap<IconPackData, ImageData>();
		}
		
		public void attach(IconPacksActivity activity) {
		}
		
		public void detach() {
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
		final IconPackData iconPackData = ((IconPacksAdapter) parent.getAdapter()).getItem(position);
		
		QuickAction qa = new QuickAction(this);
		// The first entry downloads the pack into a directory named after the pack itself.
		qa.addItem(UIUtils.toItem((new DownloadTask(getString(R.string.iconpacks_download_as, iconPackData.name), iconPackData, iconPackData.name))));
		
		// A second entry, downloading into the caller's current pack, appears only when a current
		// pack is set and its name differs from the chosen pack's.
		if (Utils.notEmpty(currentPack) && !currentPack.equals(iconPackData.name)) {
			qa.addItem(UIUtils.toItem(new DownloadTask(getString(R.string.iconpacks_download_into, currentPack), iconPackData, currentPack)));
		}
		
		if (iconPackData.designerUrl!=null) {
			qa.addItem(UIUtil.toItem(getString(R.string.iconpacks_designer_page, iconPackData.getDesignerUrlWithoutProtocol()), IntentUtils.generateViewUrlIntent(iconPackData.designerUrl)));
		}
		
		if (iconPackData.designerEmail!=null) {
			qa.addItem(UIUtil.toItem(getString(R.string.iconpacks_designer_email, iconPackData.designerEmail), IntentUtils.generateEmailIntent(iconPackData.designerEmail)));
		}
		
		qa.show(view, true);
	}
	
	public class DownloadTask extends AsyncTaskExt<Void, Void> implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {
		
		protected IconPackData pack;
		protected String destination;
		
		public DownloadTask(String text, IconPackData pack, String destination) {
			super(IconPacksActivity.this, text, null, true);
			this.pack = pack;
			this.destination = destination;
			setListener(this);
		}
		
		@Override
		protected Void executeInBackground() throws Exception {
			File directory = IconPackUtil.getPackDirectory(destination, true);
			
			// The archive is saved inside the target directory, unzipped into that same directory,
			// then deleted, leaving only the extracted files.
			File file = new File(directory, "downloaded.zip");
			
			RemoteUtil.downloadIconPack(context, pack.zipUrl, file);
			
			IOUtils.unzip(file, file.getParentFile());
			
			file.delete();
			
			return null;
		}
		
		@Override
		public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {
		}

		@Override
		public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable error) {
			// On error the shared handler reports it and the activity stays open; on success it
			// finishes with the destination name as result.
			if (error != null)
				Utils.handleError(context, error, false, true);
			else IconPacksActivity.this.sendResult(destination);
		}
		
	}
	
	protected void sendResult(String destination) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_RESULT, destination);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	public class IconPackImageLoader implements ItemDataLoader.ItemLoader<IconPackData, ImageData> {

		@Override
		public ImageData loadItem(IconPackData iconPack) {
			try {
				// The preview is fetched only when the connectivity check passes. Otherwise, or on
				// any exception, null is returned, which displayItem shows as the no-internet
				// message.
				if (ApiHandler.getNet(IconPacksActivity.this).isConnected(true, true)) {
					InputStream is = (InputStream)new URL(iconPack.imageUrl).getContent();
					try {
						return new ImageData(Drawable.createFromStream(is, "name"));
					} finally {
						// The stream is closed even when decoding the drawable throws.
						is.close();
					}
				}
			} catch (Exception e) {
				Utils.handleError(IconPacksActivity.this, e, false, false, null);
			}
			
			return null;
		}
	}

	public class IconPacksAdapter extends ArrayAdapter<IconPackData> {
		
		public IconPacksAdapter(List<IconPackData> data) {
			super(IconPacksActivity.this, R.layout.item_icon_pack, data);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_icon_pack, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			IconPackData item = getItem(position);

			holder.fill(position, item);

			return convertView;
		}
	}
	
	public class ViewHolder implements ItemDataLoader.ItemDisplayer<IconPackData, ImageData> {
		
		View view;
		TextView name;
		View imageContainer;
		ImageView image;
		TextView imageText;
		TextView designer;
		
		public ViewHolder(View view) {
			this.view = view;
			
			name = (TextView) view.findViewById(R.id.name);
			imageContainer = view.findViewById(R.id.image_container);
			image = (ImageView) view.findViewById(R.id.image);
			imageText = (TextView) view.findViewById(R.id.image_text);
			designer = (TextView) view.findViewById(R.id.designer);
		}
		
		public void fill(int position, IconPackData iconPackData) {
			name.setText(iconPackData.name);
			
			// Rows alternate colours: odd positions get the lighter one, e.g. position 3 light,
			// position 4 dark.
			view.setBackgroundColor((position % 2 == 1) ? Constants.BGCOLOR_DARK_LIGHT : Constants.BGCOLOR_DARK_DARK);
			
			if (iconPackData.designerName!=null) {
				// The designer name is bolded by wrapping it in HTML tags before the formatted
				// string is parsed.
				designer.setText(StringUtil.fromHtml(getString(R.string.iconpacks_created_by, "<b>"+iconPackData.designerName+"</b>")));
			} else {
				designer.setText("");
			}
			
			// The loader delivers the image, cached or loaded, back through displayItem on this
			// holder.
			if (loader!=null) loader.displayItem(position, iconPackData, this);	
		}

		@Override
		public void displayItem(int position, IconPackData key, ImageData data, boolean cache) {
			if (data!=null) {
				data.fillImageView(image);
				// Visibility is switched only for images that did not come from the cache.
				if (!cache) {
					imageContainer.setVisibility(View.VISIBLE);
					imageText.setVisibility(View.GONE);
				}
			} else {
				image.setImageDrawable(null);
				imageText.setText(R.string.msg_no_internet);
				imageText.setVisibility(View.VISIBLE);
			}
		}
	}

}
