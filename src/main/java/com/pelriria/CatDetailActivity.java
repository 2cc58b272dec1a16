/*
 * Shows one category's wallpapers in a swipeable pager and sets the selected one as the wallpaper.
 * init parses the category JSON passed under "wallpaperObj" and hands its wallpaperList to
 * MyPagerAdapter, while mPageChangeLisner toggles the next and previous arrows as pages change.
 * Tapping set either stores the item's URL in preferences and opens the system live wallpaper
 * chooser, or loads the image through the shared image loader and hands it to WallpaperManager. A
 * banner ad is appended to the layout and paused, resumed and destroyed with the activity.
 */
package com.pelriria;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quanotra.util.Constants;
import com.quanotra.util.PrefHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatDetailActivity extends GlobalActivtiy{
	/**
	 * Points at the most recently created detail screen; it is assigned in init and cleared in
	 * onDestroy while it still points at that screen.
	 */
	public static CatDetailActivity instance;
	ViewPager viewPager;
	TextView txtNoRecords;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	SimpleImageLoadingListener imageLoaderListener;
	JSONArray jArrayWallpaperList;
	ImageView imgNext,imgPrev;
	AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catdetail);
		init();
	}
	/**
	 * Runs from onCreate after setContentView, because every findViewById here needs the layout.
	 * Any exception, such as malformed JSON in the extra, is printed and skips the rest of the
	 * setup, including the banner.
	 */
	public void init(){
		try{		
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			instance=this;
			// Must come before the adapter is created, since MyPagerAdapter.display reads options
			// and imageLoader.
			initLoader();
			
			viewPager=findViewById(R.id.viewPager);
			txtNoRecords=findViewById(R.id.txtNoRecords);
			imgNext=findViewById(R.id.imgNext);
			imgPrev=findViewById(R.id.imgPrev);
			
			viewPager.setOnPageChangeListener(mPageChangeLisner);
			viewPager.setPageMargin(10);
			
			Bundle bundle=getIntent().getExtras();
			if(bundle!=null  &&  bundle.containsKey("wallpaperObj")){
				// Expects a string like {"wallpaperList":[...]}. Each entry carries wallpaerName
				// and wallpaerUrl, and optionally videoThumb; these are the keys the adapter and
				// clickEvent read.
				jArrayWallpaperList=new JSONObject(bundle.getString("wallpaperObj")).getJSONArray("wallpaperList");
				
				if(jArrayWallpaperList!=null  && jArrayWallpaperList.length() > 0){
					// With a single wallpaper there is nowhere to navigate, so both arrows are
					// hidden. INVISIBLE keeps the space they take in the layout.
					if(jArrayWallpaperList.length()==1){
						imgNext.setVisibility(View.INVISIBLE);
						imgPrev.setVisibility(View.INVISIBLE);
					}
					viewPager.setAdapter(new MyPagerAdapter(this, jArrayWallpaperList));
				}
			}
			displayAdd();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered here and unregistered in onPause, so the toast only appears while this screen
		// is showing.
		registerReceiver(mWallpaperChange, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
		if (mAdView != null) {
		      mAdView.resume();
		    }
	}
	
	@Override
	public void onPause() {	    
	    if (mAdView != null) {
	      mAdView.pause();
	    }
	    // Pairs with the registration in onResume; unregisterReceiver throws if the receiver is
	    // not currently registered, so the two calls must stay balanced.
	    unregisterReceiver(mWallpaperChange);
	    super.onPause();
	  }
	@Override
	protected void onStop(){
		super.onStop();
		
		if (mAdView != null) {
		      mAdView.pause();
		    }
	}
	@Override
	public void onDestroy() {
	    if (mAdView != null) {
	      mAdView.destroy();
	    }
	    if (instance == this) {
	      instance = null;
	    }
	    super.onDestroy();
	  }
	private void initLoader() {
		BitmapFactory.Options options_ = new BitmapFactory.Options();
		options_.inSampleSize=4;

		 // Missing or failed images fall back to the launcher icon. RGB_565 uses 2 bytes per pixel
		 // instead of 4, so a 1080x1920 image takes about 4 MB rather than 8 MB. A zero-length
		 // fade shows images at once.
		 options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();
		// Loading goes through this shared loader, but setWallpaper looks up cached bitmaps in the
		// memory cache of ImageLoader.getInstance().
		imageLoader = MyApplication.imageLoader;

	}
	
	@Override
	public void setBackApiResponse(String result,int APIID){
		super.setBackApiResponse(result, APIID);
		try{
			// A result equal to the internet_not_available string is shown as an alert rather than
			// parsed as JSON. For request 101, a non-success status shows the raw response.
			if(result.equals(getResources().getString(R.string.internet_not_available))){
				customDialog.showAlert(result);
			}else{
				switch (APIID) {
					case 101:
							JSONObject jObjMain=new JSONObject(result);
							
							if(jObjMain.getString("status").equalsIgnoreCase("success")){
								jObjMain.getJSONObject("result");
							}else{
								customDialog.showAlert(result);
							}
						break;
				
					default:
						break;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void clickEvent(View v){
		switch (v.getId()) {
			case R.id.btnOkPopup:
					customDialog.hide();
				break;
			case R.id.btnSet:
				// Without a wallpaper list (no extra, or a category lacking one) there is nothing to set.
				if(jArrayWallpaperList==null){
					break;
				}
				try {
					// Reads the entry of the page currently shown. The pager index matches the
					// array index because MyPagerAdapter is built from this same array.
					String videoUrl=jArrayWallpaperList.getJSONObject(viewPager.getCurrentItem()).getString("wallpaerUrl");
					if(util.isUrl(videoUrl)){
 						// Only these exact suffixes count as video. "clip.MP4" goes to the live
 						// wallpaper chooser, while "clip.Mp4", "clip.MPEG" or "pic.jpg" go to
 						// setWallpaper as a still image.
 						if(videoUrl.endsWith(".mp4") || videoUrl.endsWith(".MP4") || videoUrl.endsWith(".avi") || videoUrl.endsWith(".AVI") || videoUrl.endsWith(".3gp") || videoUrl.endsWith(".3GP") || videoUrl.endsWith(".mpeg")){
							PrefHelper.setString("videoUrlLivewallpaper", videoUrl);

							Intent intent=new Intent();
							intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
							startActivity(intent);
						}else{
							setWallpaper(videoUrl);}
					}else{
						// A value that util.isUrl does not accept is handled like a video: it is
						// stored under the same key and sent to the chooser.
						PrefHelper.setString("videoUrlLivewallpaper", videoUrl);
						Intent intent=new Intent();
						intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						startActivity(intent);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.imgNext:
				// ViewPager clamps the index, so next on the last page or previous on the first
				// page stays where it is.
				viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
				break;
			case R.id.imgPrev:
				viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true);
				break;
		}
	}
	/**
	 * For setting wallpaer
	 * @param url
	 */
	public void setWallpaper(final String url){
		try {
			// If this URL was already shown in the pager, its decoded bitmap comes from the memory
			// cache and nothing is downloaded.
			final List<Bitmap> listBitmap=MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());

			if(listBitmap!=null && listBitmap.size() > 0){
				// The Handler binds to the calling thread's looper, so from a click the change
				// runs on the main thread after the current event. Offset steps of 0.5 give three
				// scroll positions: 0, 0.5 and 1.
				Handler handler=new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						WallpaperManager  wManager=WallpaperManager.getInstance(getApplicationContext());

						  try {
							  wManager.setWallpaperOffsetSteps(0.5f, 0.5f);
							  wManager.setBitmap(listBitmap.get(0));
						  }catch (Exception e) {
							  e.printStackTrace();
						   }
					}
				});
				
			}else{
				 // On a cache miss the dialog stays up from the start of loading until completion
				 // or failure.
				 imageLoader.loadImage(url, options,
						  new SimpleImageLoadingListener() {
							  @Override
							  public void onLoadingStarted(String imageUri, View view) {
									super.onLoadingStarted(imageUri, view);
									customDialog.show();
							  }
							  @Override
							  public void onLoadingComplete(String imageUri,
									  View view, Bitmap loadedImage) {
								  super.onLoadingComplete(imageUri, view, loadedImage);
									customDialog.hide();
									WallpaperManager  wManager=WallpaperManager.getInstance(getApplicationContext());
									  try {
											  wManager.setBitmap(loadedImage);
										  } 
									  catch (Exception e) {
										e.printStackTrace();
										// When setBitmap throws, the bitmap is recycled and the
										// whole lookup starts over for the same URL, either from
										// the cache or by loading again.
										loadedImage.recycle();
										setWallpaper(url);
									  }
									
							  }
							  @Override
							  public void onLoadingFailed(String imageUri,
									  View view, FailReason failReason) {
								    super.onLoadingFailed(imageUri, view, failReason);
									customDialog.hide();
									customDialog.showAlert("Error occurred while setting wallpaper, Please try again");
							  }
						});		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * wallpaper change broadcast receiver to show message on screen
	 */
	BroadcastReceiver mWallpaperChange = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        Toast toast = Toast.makeText(getApplicationContext(),"Wallpaper set successfully",Toast.LENGTH_LONG);
	        toast.setGravity(Gravity.CENTER,0,0);
	        toast.show();
	    }
	};
	/**
	 * Inflates one page per wallpaper entry as needed. The page view itself is returned as the
	 * page key, which is why isViewFromObject compares by identity and destroyItem removes that
	 * view.
	 */
	class MyPagerAdapter extends PagerAdapter {
		Context mContext;
		LayoutInflater mLayoutInflater;
		JSONArray jArray;
		public MyPagerAdapter(Context context,JSONArray jArray) {
			mContext = context;
			this.jArray=jArray;
			mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return jArray.length();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// Inflated with attachToRoot false and then added explicitly, because PagerAdapter
			// expects the adapter to add its own page to the container.
			View convertView = mLayoutInflater.inflate(R.layout.list_item_viewpager, container, false);
			try{	

				final TextView txtWallpaperName=convertView.findViewById(R.id.txtWallpaperName);
				final ImageView imgview=convertView.findViewById(R.id.imgview);
				final ProgressBar progressbar=convertView.findViewById(R.id.progressbar);

				JSONObject jObjItem=jArray.getJSONObject(position);
				String wallpaperName=jObjItem.getString("wallpaerName");
				// Drops only the last extension: "Center Save.mp4" becomes "Center Save" and
				// "a.b.mp4" becomes "a.b". A name without a dot is kept as it is.
				if(wallpaperName.contains(".")){
					wallpaperName=wallpaperName.substring(0,wallpaperName.lastIndexOf('.'));
				}
				txtWallpaperName.setText(wallpaperName);

				// A non-empty videoThumb is preferred; a missing or empty one falls back to
				// wallpaerUrl.
				if(jObjItem.has("videoThumb") && jObjItem.getString("videoThumb").length() > 0){
					display(imgview, jObjItem.getString("videoThumb"), progressbar);		

				}else{
					display(imgview,jObjItem.getString("wallpaerUrl"),progressbar);
				}
			
				// If reading the item throws first, this step is skipped and the returned view is
				// not attached to the container.
				container.addView(convertView);
			}catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		/**
		 * While a non-empty URI loads, the progress bar replaces the image, and the image comes
		 * back when loading completes. An empty URI or a failed load shows the launcher icon
		 * instead.
		 */
		public void display(final ImageView img,String url,final ProgressBar progressbar){
			
			 imageLoader.displayImage(url, img, options,
					  new SimpleImageLoadingListener() {
						  @Override
						  public void onLoadingStarted(String imageUri, View view) {
								super.onLoadingStarted(imageUri, view);
								if(imageUri!=null && imageUri.length()>0){
								progressbar.setVisibility(View.VISIBLE);
								img.setVisibility(View.GONE);
								}else{
									img.setVisibility(View.VISIBLE);
									progressbar.setVisibility(View.GONE);
									img.setImageResource(R.drawable.ic_launcher);
								}
						  }
						  @Override
						  public void onLoadingComplete(String imageUri,
								  View view, Bitmap loadedImage) {
							  if(imageUri!=null && imageUri.length() > 0){	
									progressbar.setVisibility(View.GONE);
								    img.setVisibility(View.VISIBLE);
							  }
						  }
						  @Override
						  public void onLoadingFailed(String imageUri,
								  View view, FailReason failReason) {
							    super.onLoadingFailed(imageUri, view, failReason);
							    	progressbar.setVisibility(View.GONE);
							    	img.setVisibility(View.VISIBLE);
									img.setImageResource(R.drawable.ic_launcher);
						  }
					});		
			
		}
		
	}
	ViewPager.OnPageChangeListener mPageChangeLisner=new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		@Override
		public void onPageSelected(int position) {
				
			// The last-page check comes first, so with a single item position 0 shows previous and
			// hides next. With 3 pages, position 2 hides next, position 0 hides previous, and
			// position 1 shows both.
			if (position == jArrayWallpaperList.length() - 1) {
				imgPrev.setVisibility(View.VISIBLE);
	            imgNext.setVisibility(View.INVISIBLE) ;

	        }else if(position == 0){
		        imgNext.setVisibility(View.VISIBLE);
		        imgPrev.setVisibility(View.INVISIBLE);
	        }else{
	        	 imgNext.setVisibility(View.VISIBLE) ;
	        	imgPrev.setVisibility(View.VISIBLE) ;
	        }
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	/**
	 * Builds a banner using the ad unit id that Constants holds at call time and appends it as the
	 * last child of linMain. The top margin of -25 px pulls it up over the view above it.
	 */
	public void displayAdd(){
		try{
			mAdView = new AdView(this);
		    mAdView.setAdUnitId(Constants.adUnitId);
		    mAdView.setAdSize(AdSize.BANNER);

		    LinearLayout layout=findViewById(R.id.linMain);
		    
		    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		    p.topMargin = -25;
		      
		    layout.addView(mAdView, p);
		    
		    AdRequest adRequest=new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
