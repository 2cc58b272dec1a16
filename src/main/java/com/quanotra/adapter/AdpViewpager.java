/*
 * Backs a pager-style list of wallpapers held in a JSONArray of objects. getView inflates or
 * reuses a row, reads the wallpaper URL and passes it to display. display loads it through the
 * shared ImageLoader, and its listener toggles the spinner and image. Exceptions are caught and
 * printed.
 */
package com.quanotra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelriria.GlobalActivtiy;
import com.pelriria.MyApplication;
import com.pelriria.R;
import com.quanotra.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdpViewpager extends BaseAdapter
{
	Context context;
	GlobalActivtiy activity;

	/**
	 * Each element must carry a "wallpaerUrl" string.
	 */
	JSONArray jArrayWallpaper;
	/**
	 * One holder shared by the adapter, reset and repointed on every getView call.
	 */
	ViewHolder holder = null;
	int totalCount = 0;
	boolean isEnabled = true;

	Util util;
	 DisplayImageOptions options;

	 ImageLoader imageLoader;
	 SimpleImageLoadingListener imageLoaderListener;
	 String baseURI = "drawable://";

	/**
	 * Setup errors are caught, so a failure leaves fields null instead of failing construction.
	 */
	public AdpViewpager(Context context, JSONArray jArray)
	{

		try
		{
			this.context = context;
			this.jArrayWallpaper = jArray;
			util = new Util(context);
			initLoader();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initLoader()
	{
		BitmapFactory.Options bitOptions = new BitmapFactory.Options();
		// Decodes at a quarter of each dimension. For example, a 2000x1200 image becomes 500x300,
		// which is one sixteenth of the pixels.
		bitOptions.inSampleSize = 4;

		// Unlike the category list, these options pass bitOptions, so the subsampling applies to
		// every wallpaper.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(0))
				.decodingOptions(bitOptions).build();

		// Uses the singleton configured in MyApplication.onCreate.
		imageLoader = MyApplication.imageLoader;

	}

	@Override
	public int getCount() {

		return jArrayWallpaper.length();
	}

	@Override
	public Object getItem(int position) {

		// Returns null when position is out of range or the element is not an object, since the
		// exception is swallowed.
		JSONObject jsonObject = null;
		try {
			jsonObject = jArrayWallpaper.getJSONObject(position);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	/**
	 * Only replaces the reference; the next getCount and getView calls read the new array.
	 */
	public void setListItem(JSONArray jArray)
	{
		jArrayWallpaper = jArray;
	}


	public void setDeleteButtonEnabled(boolean isEnabled){
		this.isEnabled = isEnabled;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		holder = null;

		// A new row is inflated only when there is nothing to recycle; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_viewpager,
					parent, false);
			holder.imgview = convertView
					.findViewById(R.id.imgview);
			holder.progressbar=  convertView.findViewById(R.id.progressbar);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		try
		{
			// A null item or missing key throws here, and the catch leaves the recycled row's
			// previous image in place.
			JSONObject jObjItem = (JSONObject) getItem(position);
			display(holder.imgview, jObjItem.getString("wallpaerUrl"), holder.progressbar);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return convertView;
	}


	public void display(final ImageView img, String url,
			final ProgressBar progressbar) {
		imageLoader.displayImage(url, img, options, 
				new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					// A non-empty URI shows the spinner and hides the image; an empty URI shows
					// ic_launcher at once.
					if (imageUri != null && imageUri.length() > 0) {
						progressbar.setVisibility(View.VISIBLE);
						img.setVisibility(View.GONE);
					} else {
						img.setVisibility(View.VISIBLE);
						progressbar.setVisibility(View.GONE);
						img.setImageResource(R.drawable.ic_launcher);
					}
				}

				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// This mirrors the non-empty check in onLoadingStarted, so only rows that
					// showed the spinner switch back.
					if (imageUri != null && imageUri.length() > 0) {
						progressbar.setVisibility(View.GONE);
						img.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On failure the spinner hides and ic_launcher is shown in place of the
					// wallpaper.
					super.onLoadingFailed(imageUri, view, failReason);
					progressbar.setVisibility(View.GONE);
					img.setVisibility(View.VISIBLE);
					img.setImageResource(R.drawable.ic_launcher);
				
				}
			});
	}
	class ViewHolder {

		ImageView imgview;
		ProgressBar progressbar;
	}

}
