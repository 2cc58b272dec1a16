/*
 * Backs a list of categories with a JSONArray, where each element is one category object. getView
 * inflates or reuses a row, reads the category's name and a thumbnail URI, then hands the URI to
 * display. display loads the image through the shared ImageLoader, and its listener switches
 * between the spinner and the image. Errors from parsing or loading are caught and printed rather
 * than thrown.
 */
package com.quanotra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class AdpCategoryList extends BaseAdapter
{
	Context context;
	GlobalActivtiy activity;

	/**
	 * Each element is read for categoryName, categoryId and wallpaperList[0].videoThumb.
	 */
	JSONArray jArrayCategory;
	/**
	 * One holder shared by the adapter; getView resets it and points it at the current row's views
	 * on every call.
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
	 * Exceptions in setup are caught, so a failure here leaves util, options or imageLoader null
	 * instead of failing construction.
	 */
	public AdpCategoryList(Context context, JSONArray jArray)
	{

		try
		{
			this.context = context;
			this.jArrayCategory = jArray;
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
		bitOptions.inSampleSize = 4;

		// Empty URIs and failed loads both fall back to ic_launcher, and images are cached in
		// memory and on disc as RGB_565. FadeInBitmapDisplayer(0) means there is no visible fade.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(0)).build();

		// Uses the singleton configured in MyApplication.onCreate rather than a separate loader.
		imageLoader = MyApplication.imageLoader;

	}

	@Override
	public int getCount() {

		// Requires a non-null array; the row count follows its current length.
		return jArrayCategory.length();
	}

	@Override
	public Object getItem(int position) {

		// Returns null, not an exception, when position is out of range or the element is not an
		// object, because the exception is caught here.
		JSONObject jsonObject = null;
		try {
			jsonObject = jArrayCategory.getJSONObject(position);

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
	 * Only swaps the array reference; getCount and getView read the new data on their next calls.
	 */
	public void setListItem(JSONArray jArray)
	{
		jArrayCategory = jArray;
	}


	public void setDeleteButtonEnabled(boolean isEnabled){
		this.isEnabled = isEnabled;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		holder = null;

		// A null convertView means a new row must be inflated and its views cached in the tag;
		// otherwise the recycled row's cached holder is reused.
		if (convertView == null)
		{
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_category,
					parent, false);
			holder.txtCatName = convertView
					.findViewById(R.id.txtCatName);
			holder.imgCategory =	convertView.findViewById(R.id.imgCategory);
			holder.progressbar=  convertView.findViewById(R.id.progressbar);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		try
		{
			// A null item or a missing key throws inside this try, and the catch leaves the
			// recycled row showing its earlier content.
			JSONObject jObjItem = (JSONObject) getItem(position);
			holder.txtCatName.setTag(jObjItem.toString());
			holder.txtCatName
					.setText(jObjItem.getString("categoryName"));
			// The default image is the first wallpaper's videoThumb, so an empty wallpaperList
			// throws here and skips display.
			String catImage= jObjItem.getJSONArray("wallpaperList").getJSONObject(0).getString("videoThumb");
			if(jObjItem.getInt("categoryId")==1){
				catImage="drawable://"+R.drawable.stadium;
			}else if(jObjItem.getInt("categoryId")==2){
				catImage="drawable://"+R.drawable.country;
			}
		
			display(holder.imgCategory, catImage, holder.progressbar);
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
					// A non-empty URI shows the spinner while loading; an empty one shows
					// ic_launcher right away.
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
					// Switching back only for a non-empty URI matches the branch taken in
					// onLoadingStarted.
					if (imageUri != null && imageUri.length() > 0) {
						progressbar.setVisibility(View.GONE);
						img.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On failure the spinner is hidden and ic_launcher replaces the image.
					super.onLoadingFailed(imageUri, view, failReason);
					progressbar.setVisibility(View.GONE);
					img.setVisibility(View.VISIBLE);
					img.setImageResource(R.drawable.ic_launcher);
				
				}
			});
	}
	class ViewHolder {

		ImageView imgCategory;
		TextView txtCatName;
		WebView webviewGIF;
		ProgressBar progressbar;
	}

}
