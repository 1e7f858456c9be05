/*
 * Reads the first ad of a parsed ad document and collects typed item URLs, tracking URLs, video
 * URLs, impression URLs and a markup string from it. Each extraction reads either the video part
 * or the block part of that ad. A video ad is not rendered directly: its title is fetched through
 * the network client and the fetched URL starts a new load. Otherwise the document goes to
 * processResponse and the response listener. initialize must run first, because it sets the
 * network client, listener and view that the response path uses. The lists grow with each response
 * until reset clears them.
 */
package com.dorvero.android.ads.common.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.BaseAdController;
import com.dorvero.android.ads.common.video.AdLoadTask;
import com.dorvero.android.ads.common.video.model.AdDocument;
import com.dorvero.android.ads.common.video.model.AdItem;
import com.dorvero.android.ads.common.video.model.MediaContent;
import com.dorvero.android.ads.common.video.model.MediaFile;
import com.dorvero.android.ads.network.NetworkClient;
import com.dorvero.android.ads.network.NetworkResponse;
import com.dorvero.android.ads.reward.RewardVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class VmaxAdController extends BaseAdController implements BaseAdController.ResponseHandler {
	
	private List<AdItem> items = new ArrayList<AdItem>();
	
	private List<String> trackingUrls = new ArrayList<String>();
	
	private Activity activity;
	
	private VmaxAdView adView;
	
	private String markup;
	
	private List<String> videoUrls = new ArrayList<String>();
	
	private AdLoadTask loadTask;
	
	private List<String> impressionUrls = new ArrayList<String>();

	private boolean finished = false;
	
	/**
	 * Returns the url of each item whose type equals the given type, in item order. If an
	 * exception occurs, for example from an item with a null type, the trace is printed and the
	 * URLs gathered so far are returned.
	 */
	public List<String> getItemUrls(final String type){
		List<String> urls = new ArrayList<String>();
		try {
			for(AdItem item : items){
				if(item.type.equals(type)){
					urls.add(item.url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urls;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleAdResponse(final AdDocument response, final Map<String, String> adInfo) {
		// An empty ads list is reported to the view without a null check, so a view must already
		// be set. Each extraction below has its own try block, so a missing branch in one step
		// still lets the later steps run.
		if (response.ads.size() <= 0) {
			adView.didFailedToLoadAd("Rendering error");
		} else {
			// Extract typed item urls
			try {
				List<AdItem> list = null;
				// Prefers the header items of the video's first item, then those of the block's
				// first entry. If neither exists, list stays null, addAll throws, the exception is
				// caught and items is left unchanged.
				if (response.ads.size() > 0 && response.ads.get(0).video != null
						&& response.ads.get(0).video.items.size() > 0) {
					list = response.ads.get(0).video.items.get(0).header.items;
				} else if (response.ads.size() > 0
						&& response.ads.get(0).block.entries.size() > 0) {
					list = response.ads.get(0).block.entries.get(0).header.items;
				}
				items.addAll(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//Extract tracking url
			try {
				List<String> list = null;
				// Any ad with a video part takes the video's trackers, even when that list is
				// null. In that case addAll throws and trackingUrls is left unchanged.
				if (response.ads.get(0).video != null) {
					list = response.ads.get(0).video.trackers;
				} else {
					list = response.ads.get(0).block.urls;
				}
				trackingUrls.addAll(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Extract Markup
			try {
				String markup = null;
				// Only the object links are null-checked. An empty items or entries list throws
				// from get(0), the exception is caught and the markup from any earlier response is
				// kept.
				if (response.ads.get(0).video != null
						&& response.ads.get(0).video.items != null
						&& response.ads.get(0).video.items.get(0) != null
						&& response.ads.get(0).video.items.get(0).header != null 
						&& response.ads.get(0).video.items.get(0).header.media != null) {
					markup = response.ads.get(0).video.items.get(0).header.media.markup;
				} else if (response.ads.get(0).block != null && response.ads.get(0).block.entries != null
						&& response.ads.get(0).block.entries.get(0) != null
						&& response.ads.get(0).block.entries.get(0).header != null 
						&& response.ads.get(0).block.entries.get(0).header.media != null) {
					markup = response.ads.get(0).block.entries.get(0).header.media.markup;
				}
				// A null or empty markup keeps the previous value. Otherwise newlines are
				// stripped, so "<a>\n</a>" is stored as "<a></a>".
				if (!TextUtils.isEmpty(markup)) {
					this.markup = markup.replace("\n", "");
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Extract VideoUrl
			try {
				MediaContent plist = null;
				if (response.ads.get(0).video != null) {
					plist = response.ads.get(0).video.items.get(0).header.media;
				} else {
					plist = response.ads.get(0).block.entries.get(0).header.media;
				}
				// The URLs are gathered in a local list first. If reading any file fails partway,
				// this.videoUrls is not extended at all.
				List<String> videoUrls = new ArrayList<String>();
				if (plist != null) {
					for (MediaFile playlist : plist.files) {
						videoUrls.add(playlist.url);
					}
					this.videoUrls.addAll(videoUrls);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Extract Impression Url
			try {
				// Only one impression URL is added per response. The order of preference is the
				// video url or block type, then the document url, then the first ad's status.
				String impressionUrl = null;
				if (response.ads.get(0).video != null) {
					impressionUrl = response.ads.get(0).video.url;
				} else if(response != null && response.ads.get(0).block != null){
					impressionUrl = response.ads.get(0).block.type;
				}
				if (!TextUtils.isEmpty(impressionUrl)) {
					impressionUrls.add(impressionUrl);
				} else if (!TextUtils.isEmpty(response.url)) {
					impressionUrls.add(response.url);
				} else if (!TextUtils.isEmpty(response.ads.get(0).status)) {
					impressionUrls.add(response.ads.get(0).status);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			if(adInfo != null){
				processAdInfo(adInfo);
			}
			// For a video ad, its title is passed to fetch. Any fetch error, or a result with a
			// null URL or null extras, reports "Rendering error". A successful fetch calls loadAd
			// again without adInfo instead of calling processResponse.
			if ((response != null) && (response.ads != null) && (response.ads.size() > 0) && (response.ads.get(0) != null) && (response.ads.get(0).video != null)) {
				// Fetch the referenced ad tag and load it
				networkClient.fetch(new NetworkResponse.Listener() {
					
						@Override
					public void onResponse(final Object prefetchObj, final Map extras) {
						final String url = (String) prefetchObj;
						if ((url != null) && (extras != null)) {
							// Loads only when both the fetched url and extras are present;
							// otherwise the view is told that the ad failed to load.
							loadAd(url, null);
						} else if (adView != null) {
							adView.didFailedToLoadAd("Rendering error");
						}
					}
				}, new NetworkResponse.ErrorListener() {

					@Override
					public void onError(final Object prefetchObj) {
						if (adView != null) {
							adView.didFailedToLoadAd("Rendering error");
						}
					}
				}, response.ads.get(0).video.title);
			} else {
				processResponse(response);
				responseListener.onAdResponse(response);
			}
		}
	}
	
	/**
	 * Each call replaces loadTask with a new task bound to this controller and the given adInfo.
	 * cancelAd can therefore cancel only the most recent load.
	 */
	public void loadAd(final String adTag, final Map<String, String> adInfo) {
		loadTask = new AdLoadTask(this, adInfo);
		loadTask.execute(adTag);
	}

	/**
	 * Sets a fresh network client, the listener and the view before the first load, because
	 * handleAdResponse uses all three.
	 */
	public void initialize(final String adTag, final Map<String, String> adInfo, final BaseAdController.AdResponseListener mediationOwner, final VmaxAdView adView) {
		this.networkClient = new NetworkClient();
		this.responseListener = mediationOwner;
		this.adView = adView;
		this.loadAd(adTag, adInfo);
	}
	
	public void setFinished(final boolean finished) {
		this.finished = finished;
	}

	public void onVideoView(final boolean isCreative, final int percent, final int id) {
		if (adView != null) {
			adView.vmax_onVideoView(isCreative, percent, id);
		}
	}

	public void onVideoError() {
		if (adView != null) {
			adView.didFailedToLoadAd("Video Ad Error");
		}
	}

	public void onAdExpanded() {
		if (adView != null) {
			adView.onAdExpandVmax();
		}
	}

	public void onAdCollapsed() {
		if (adView != null) {
			adView.onAdCollapsedVmax();
		}
	}

	public void onLeaveApp() {
		if (adView != null) {
			adView.willLeaveApp();
		}
	}

	public void onAdInteraction() {

		if (adView != null) {
			adView.didInteractWithAd();
		}
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Cancels the running task with interruption allowed. The view is told it will dismiss even
	 * when no task exists.
	 */
	public void cancelAd() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (adView != null) {
			adView.willDismissAd();
		}
	}
	
	/**
	 * Clearing the view first turns every later view callback into a no-op. The collected lists,
	 * markup and finished flag are reset, while activity, loadTask and the network client are
	 * kept.
	 */
	public void reset() {
		adView = null;
		items.clear();
		trackingUrls.clear();
		videoUrls.clear();
		impressionUrls.clear();
		markup = null;
		finished = false;
		resetState();
	}
	
    public void restoreOrientation(){
		if(adView != null){
			adView.dismissDummyPopupImmediat();
			adView.setPrevOrientation();
		}
	}
    
    /**
     * Returns null when no view is set, for example after reset.
     */
    public RewardVideo getRewardedVideo(){
    	if(adView != null){
    		return adView.getRewardedVideo();
    	}
    	return null;
    }
    
    /*Getters*/
	public boolean isFinished() {
		return finished;
	}
	/**
	 * These getters return the live lists, not copies. Callers therefore see later additions and
	 * the clearing done by reset.
	 */
	public List<String> getTrackingUrls() {
		return trackingUrls;
	}
	public List<String> getImpressionUrls() {
		return impressionUrls;
	}
	public String getMarkup() {
		return markup;
	}
	public List<String> getVideoUrls() {
		return videoUrls;
	}
}
