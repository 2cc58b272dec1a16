/*
 * Lists wallpaper categories, starting with two bundled categories and then merging in categories
 * fetched from the server. init builds and binds the local entries, then sends a GET whose answer,
 * tagged 101, arrives in setBackApiResponse. That handler appends remote wallpapers to the
 * matching local category, adds unknown categories, takes an ad unit id, rebinds the list and only
 * then shows the banner. Tapping a row sends that category's JSON to CatDetailActivity under
 * "wallpaperObj".
 */
package com.pelriria;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quanotra.adapter.AdpCategoryList;
import com.quanotra.util.Constants;
import com.quanotra.util.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatListActivity extends GlobalActivtiy {
	JSONArray jArrayCatList;
	ListView listviewCategory;
	TextView txtNoRecords;
	AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catlist);
		init();
	}
	public void init(){
		try{
			listviewCategory=findViewById(R.id.listviewCategory);
			txtNoRecords=findViewById(R.id.txtNoRecords);
			
			listviewCategory.setOnItemClickListener(mItemClickListener);
			
			// Index 0 must hold category 1 and index 1 category 2, because setBackApiResponse
			// merges into these positions by id.
			jArrayCatList=new JSONArray();
			
			JSONObject jObj=new JSONObject();
			jObj.put("categoryId", 1);
			jObj.put("categoryName", "Penalty Kick Live Wallpaper");
			jObj.put("wallpaperList", getPenaltyLocalList());
			jArrayCatList.put(jObj);
			
			JSONObject jObj1=new JSONObject();
			jObj1.put("categoryId", 2);
			jObj1.put("categoryName", "Passing Live Wallpaper");
			jObj1.put("wallpaperList", getPassingLocalList());
			jArrayCatList.put(jObj1);
			// Bound before the request, so the bundled categories appear while loading and when
			// the request fails.
			bindData(jArrayCatList);
			
			//All Video Category List
			HttpHelper httpHelper=new HttpHelper(this, "Loading..", null, 101);
			httpHelper.execute("GET",Constants.CATEGORY_LIST_URL);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (mAdView != null) {
		      mAdView.resume();
		    }
	}
	
	@Override
	public void onPause() {	    
	    if (mAdView != null) {
	      mAdView.pause();
	    }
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
	    super.onDestroy();
	  }
	@Override
	public void setBackApiResponse(String result,int APIID){
		super.setBackApiResponse(result, APIID);
		try{
			// On a connection error the alert is shown and the list keeps only the bundled
			// categories.
			if(result.equals(getResources().getString(R.string.internet_not_available))){
				customDialog.showAlert(result);
			}else{
				switch (APIID) {
					case 101:
							JSONObject jObjMain=new JSONObject(result);
							
							if(jObjMain.getString("status").equalsIgnoreCase("success")){
								JSONArray jArrayAPI=jObjMain.getJSONArray("result");
							
								// For example, an entry {categoryId:1, wallpaperList:[3 items]}
								// grows the local penalty list from 2 to 5, with the local ones
								// first. A repeated id 1 appends again, and any other id becomes a
								// new row at the end.
								for(int i=0;i < jArrayAPI.length();i++){
									JSONObject jObj=jArrayAPI.getJSONObject(i);
									// An entry without an integer categoryId throws, which ends
									// the loop and skips the rebinding and the banner for the
									// whole response.
									if(jObj.getInt("categoryId")==1){
										JSONObject jObjPenalty=jArrayCatList.getJSONObject(0);
										JSONArray jArrayWallpaer=jObjPenalty.getJSONArray("wallpaperList");
										
										JSONArray jArrayPanelty=jObj.getJSONArray("wallpaperList");
										for(int j=0;j<jArrayPanelty.length();j++){
											jArrayWallpaer.put(jArrayPanelty.getJSONObject(j));
										}
										jObjPenalty.put("wallpaperList", jArrayWallpaer);
										
										jArrayCatList.put(0,jObjPenalty);
									}else if(jObj.getInt("categoryId")==2){
										JSONObject jObjPassing=jArrayCatList.getJSONObject(1);
										JSONArray jArrayWallpaer=jObjPassing.getJSONArray("wallpaperList");
										JSONArray jArrayPassing=jObj.getJSONArray("wallpaperList");
										for(int j=0;j<jArrayPassing.length();j++){
											jArrayWallpaer.put(jArrayPassing.getJSONObject(j));
										}
										jObjPassing.put("wallpaperList", jArrayWallpaer);
										jArrayCatList.put(1,jObjPassing);
									}else{
										jArrayCatList.put(jObj);
									}
								}
								
								// Must be set before displayAdd, which reads Constants.adUnitId
								// when it builds the banner. A response without addmobId keeps the
								// current id.
								if (jObjMain.has("addmobId")){
									Constants.adUnitId=jObjMain.getString("addmobId");
							 	}
								bindData(jArrayCatList);
								// This is the only place the banner is created, so a failed or
								// non-success response leaves the screen without an ad.
								displayAdd();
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
	AdapterView.OnItemClickListener mItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int positions, long id) {
			try{
				TextView txtCatName=view.findViewById(R.id.txtCatName);
				// The row's tag is parsed as the category JSON, and rows without a tag ignore the
				// tap. The whole category is forwarded, and the detail screen reads its
				// wallpaperList.
				if(txtCatName.getTag()!=null){
					JSONObject jObj=new JSONObject(txtCatName.getTag().toString());
					Intent i=new Intent(getApplicationContext(),CatDetailActivity.class);
					i.putExtra("wallpaperObj", jObj.toString());
					startActivity(i);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	public void bindData(JSONArray jArray){
		try{
				if(jArray!=null && jArray.length()>0){
					listviewCategory.setVisibility(View.VISIBLE);
					txtNoRecords.setVisibility(View.GONE);
					
					// A non-empty existing adapter gets the new array and is notified, instead of
					// being replaced. A null or empty array swaps the list for the no-records
					// text.
					AdpCategoryList adataper=(AdpCategoryList)listviewCategory.getAdapter();
					if(adataper!=null && adataper.getCount() > 0){
						
						adataper.setListItem(jArray);
						adataper.notifyDataSetChanged();
					}else{
						adataper=new AdpCategoryList(this, jArray);
						listviewCategory.setAdapter(adataper);
					}
				}else{
					listviewCategory.setVisibility(View.GONE);
					txtNoRecords.setVisibility(View.VISIBLE);
				}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void clickEvent(View v){
		switch (v.getId()) {
			case R.id.btnOkPopup:
					customDialog.hide();
				break;
		}
	}
	public void displayAdd(){
		try{
			mAdView = new AdView(this);
		    mAdView.setAdUnitId(Constants.adUnitId);
		    mAdView.setAdSize(AdSize.BANNER);

		    LinearLayout layout=findViewById(R.id.linMain);
		    
		    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		    // Same as the detail screen's banner, but the upward overlap is 15 px.
		    p.topMargin = -15;
		      
		    layout.addView(mAdView, p);
		    
		    AdRequest adRequest=new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public JSONArray getPenaltyLocalList(){
		JSONArray jArrayWallpaperlist=new JSONArray();
		try {
			for (int i = 0; i < 2; i++) {
				JSONObject jObj = new JSONObject();
				if(i==0){
					jObj.put("wallpaerName", "Center Save");
					jObj.put("wallpaerUrl", "centre_save.mp4");
					jObj.put("videoThumb", "drawable://" + R.drawable.center_save);
				}else if(i==1){
					jObj.put("wallpaerName", "Top-Left Save");
					jObj.put("wallpaerUrl", "top_left_save.mp4");
					jObj.put("videoThumb", "drawable://" + R.drawable.top_left_save);
				}
				jArrayWallpaperlist.put(jObj);
			}
			Log.v("jArrayWallpaperlist", "value: " + jArrayWallpaperlist);
			return jArrayWallpaperlist;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jArrayWallpaperlist;
	}
	/**
	 * Builds the passing category's two bundled entries in the same shape as getPenaltyLocalList.
	 */
	public JSONArray getPassingLocalList(){
		JSONArray jArrayWallpaperlist=new JSONArray();
		try {
			for (int i = 0; i < 2; i++) {
				JSONObject jObj = new JSONObject();
				if(i==0){
					jObj.put("wallpaerName", "Chip Pass");
					jObj.put("wallpaerUrl", "chip_pass.mp4");
					jObj.put("videoThumb", "drawable://" + R.drawable.chip_pass);
				}else if(i==1){
					jObj.put("wallpaerName", "Ground Pass");
					jObj.put("wallpaerUrl", "ground_pass.mp4");
					jObj.put("videoThumb", "drawable://" +R.drawable.ground_pass);
				}
				jArrayWallpaperlist.put(jObj);
			}
			Log.v("jArrayWallpaperlist", "value: " + jArrayWallpaperlist);
			return jArrayWallpaperlist;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jArrayWallpaperlist;
	}
}
