/*
 * Keeps one map marker per live vehicle in step with the positions a LiveSource reports.
 * updateLocations works in rounds: it stamps each reported vehicle with the round counter and
 * loads its info and bitmaps once. When anything has changed, it adds markers for the vehicles
 * seen this round and removes those that were missed or hidden. New markers start invisible and
 * without an icon, so updateMarkers must run after updateLocations to give them an icon for the
 * current zoom and show them.
 */
package com.cyridor.app.live;

import android.content.Context;

import com.cyridor.app.base.CyriDorAppSettings;
import com.cyridor.app.managers.VehicleInfoMap;
import com.cyridor.devicetracker.datatypes.Coords;
import com.cyridor.devicetracker.datatypes.FixCoords;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.devicetracker.datatypes.VehicleLocation;
import com.cyridor.geo.DistanceFormatter;
import com.cyridor.geo.GeoHelper;
import com.cyridor.live.LiveImageSource;
import com.cyridor.map.MapHandler;
import com.cyridor.map.MapMarker;
import com.cyridor.map.generic.MapShared;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleItemMap{
	/**
	 * Starts at -1, so on the first updateMarkers call a zoom of 16 or more counts as crossing a
	 * threshold.
	 */
	float previousZoom = -1;
	float newZoom = 0;
	Coords mReferenceLocation = new Coords();

	LiveSource mSource;
	private MapHandler mMapHandler;
	/**
	 * Round number for updateLocations; an item whose mUpdated equals this value was reported in
	 * the current round.
	 */
	private int mCounter = 0;
	/**
	 * Keyed by the combined id from VehicleInfo.toUniId; entries are never removed in this class,
	 * so a returning vehicle reuses its item.
	 */
	public HashMap<Long,VehicleItem> mVehicles = new HashMap<Long,VehicleItem>(); 
	private ArrayList<VehicleItem> mOverlays = new ArrayList<VehicleItem>();
	
	
	public boolean updateLocations(Context context) {
		mCounter++;
		boolean changedContent = false;
		ArrayList<VehicleLocation> locations = mSource.getVehicleLocations();
		// A count that differs from the shown items means vehicles appeared or vanished, so the
		// markers need a pass.
		if(locations.size()!=mOverlays.size()) changedContent = true;
		for (VehicleLocation location : locations) {
			Long uniId = VehicleInfo.toUniId(location.mCompanyId, location.mVehicleId);
			VehicleItem item = mVehicles.get(uniId);
			// A new item has mUpdated -1, which never equals the previous round, so it also forces
			// a pass.
			if (item == null) {
				item = new VehicleItem();
				mVehicles.put(uniId, item);
				changedContent = true;
			}else{
				if (item.mLocation.mLat != location.mLocation.mLat ||
					item.mLocation.mLon != location.mLocation.mLon) {
					changedContent = true;
				}
			}
			//if the item was not updated last round(i.e. vehicle is not active right now), update content
			if(item.mUpdated!=mCounter-1)
				changedContent = true;
			
			// The stamp is set only after the check, so the check compares against the previous
			// round.
			item.mUpdated = mCounter;
			// A fresh FixCoords is stored, so the next round compares against this round's values.
			item.mLocation = new FixCoords(location.mLocation.mLon,location.mLocation.mLat);

			//get vehicle info
			if (item.mVehicleInfo == null){					
				// A null reply leaves mVehicleInfo null, so the lookup is retried in the next
				// round.
				VehicleInfo vehicleInfo = mSource.getVehicleInfo(location.mCompanyId,location.mVehicleId);
				if(vehicleInfo != null){
					//hide vehicles that do not belong to the branded provider or company
					if(CyriDorAppSettings.brandedProviderIdx != -1 &&
						(vehicleInfo.getProviderId() != 0 || vehicleInfo.mCompanyId != CyriDorAppSettings.brandedCompanyId) &&
						CyriDorAppSettings.brandedProviderIdx != vehicleInfo.getProviderId()){
						// With branding on (index not -1), a vehicle is hidden unless it has the
						// branded provider, or has provider 0 together with the branded company
						// id. For example, with branded index 3 a provider-5 vehicle is hidden and
						// a provider-3 vehicle is kept. mIsHidden is never reset in this class.
						item.mIsHidden = true;
					}else{
						item.mVehicleInfo = vehicleInfo;
						try{
							JSONObject tags = item.mVehicleInfo.mTags;
							// If either tag is missing, mBitmapPack stays null and updateMarkers
							// skips the item, so its marker stays invisible.
							item.mBitmapPack = mSource.getImageSource().getBitmapPack(tags.getString("type"),tags.getString("color"));
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				}
			}
			
			
		}
		
		// Only a changed round touches markers; an unchanged round leaves the markers and
		// mOverlays as they were.
		if(changedContent){
			for(VehicleItem item : mVehicles.values()){
				//if vehicle is not active this round we remove content
				if(item.mUpdated==mCounter && !item.mIsHidden){
					if (!mOverlays.contains(item))
						mOverlays.add(item);
					
					//marker handling
					if(item.mMarker==null){
						// Stored coordinates are scaled by one million, so 52500000 is passed as
						// 52.5.
						item.mMarker = this.mMapHandler.addMarker(item.mLocation.mLat/1E6, item.mLocation.mLon/1E6);
						// The marker stays hidden and without an icon until updateMarkers sets
						// one.
						if(item.mMarker!=null)
							item.mMarker.setVisible(false);
						item.setIconSet(false);
					} else	{
						item.mMarker.setPosition(item.mLocation.mLat/1E6, item.mLocation.mLon/1E6);
					}

					
				}else{
					//clean up content
					mOverlays.remove(item);
					//clean up marker
					if(item.mMarker!=null){
						// If the marker being removed belongs to the selected vehicle, the
						// selection is cleared before removal.
						if(item.mVehicleInfo!=null &&
								VehicleInfo.toUniId(item.mVehicleInfo.mCompanyId, item.mVehicleInfo.mVehicleId)==MapShared.selectedVehicleUid){
							this.mMapHandler.clearSelection();
						}
						item.mMarker.remove();
						item.mMarker=null;
					}
				}
			}
			
		}
		return changedContent;	
	}
	
	public VehicleItemMap(LiveSource source, MapHandler mapHandler){
		this.mSource = source;
		this.mMapHandler = mapHandler;
	}
	
	public void updateMarkers(Context context) {
		int zoomLevel;
		
		newZoom = this.mMapHandler.getZoom();
		
		zoomLevel = (int)newZoom;

		// True when the zoom moves across 16 or 19 in either direction, for example 15.5 to 16.2
		// or 19.0 to 18.9; such a move re-icons every marker.
		boolean zoomSignCross = previousZoom!=newZoom &&
				(newZoom < 16f && previousZoom >= 16f ||
				newZoom >= 16f && previousZoom < 16f ||
				newZoom < 19f && previousZoom >= 19f ||
				newZoom >= 19f && previousZoom < 19f) ? true : false;
				
		for(VehicleItem item : mVehicles.values()){
			// Items without a bitmap or a marker are skipped, and so are already-iconed items when
			// no threshold was crossed.
			if(item.mBitmapPack==null || item.mMarker==null ||
					(!zoomSignCross && item.isIconSet()))
				continue;
			
			item.setIconSet(true);

			// Fixed-size mode ignores zoom; otherwise the zoom level, truncated to an int, picks
			// the bitmap.
			item.mMarker.setIcon(MapShared.fixedSizeVehicles ? 
					item.mBitmapPack.getFixedSize(2) :
					item.mBitmapPack.getByZoomLevel(zoomLevel));
			item.mMarker.setVisible(true);
			item.mMarker.setAnchor(0.5f,0.5f);
			item.mMarker.setTitle(item.getTitle());
			item.mMarker.setSnippet(item.getSnippet());
			//handle current selected marker
			if(MapShared.selectedVehicleUid!=0 && VehicleInfo.toUniId(item.mVehicleInfo.mCompanyId, item.mVehicleInfo.mVehicleId)==MapShared.selectedVehicleUid){
				MapShared.selectedVehicle = item.mMarker;
			}
			
		}
		
		// Saved after the loop so the next call measures crossings from this zoom.
		previousZoom = newZoom;
		
	}
	/**
	 * Indexes the shown items in the order they were added.
	 */
	public VehicleItem getItem(int index){	
		return mOverlays.get(index);
	}
	public int getSize(){
		return mOverlays.size();
	}
	/**
	 * getSnippet measures each vehicle's distance from this location.
	 */
	public void setReferenceLocation(Coords location) {
		this.mReferenceLocation = location;
		
	}

	public class VehicleItem{	
		public VehicleInfo mVehicleInfo;
	    LiveImageSource.BitmapPack mBitmapPack;
	    FixCoords mLocation;
	    boolean mIconSet;
	    public MapMarker mMarker;
	    /**
	     * The round in which updateLocations last reported this vehicle; -1 until its first
	     * report.
	     */
	    long mUpdated;
	    boolean mIsHidden;
	    
		public VehicleItem() {
			this.mUpdated = -1;
			this.mIsHidden = false;
		}
		

	    public boolean isIconSet() {
			return mIconSet;
		}


		public void setIconSet(boolean iconSet) {
			this.mIconSet = iconSet;
		}


		public FixCoords getLocation(){
			return mLocation;
		}

		/**
		 * Returns null without vehicle info. Otherwise company 5 with number 12 gives "#12 "
		 * followed by the company name if one is found, then " - " and the formatted distance if
		 * the reference location is valid. Company id 0 leaves out the number.
		 */
		public String getSnippet() {
			String snippet = null;
			if(mVehicleInfo!=null){
				snippet = "";
				if(mVehicleInfo.mCompanyId!=0){
					snippet = "#"+mVehicleInfo.mNum+" ";
				}
				String companyName = VehicleInfoMap.getCompanyName(mVehicleInfo,
					null,
					mSource.getCompanyInfo(this.mVehicleInfo.mCompanyId)
				);
				if(companyName!=null){
					snippet += companyName;
				}
		
				if(mReferenceLocation.isValid() && mLocation!=null){
					FixCoords myLoc = new FixCoords(this.mLocation.mLon, this.mLocation.mLat);
					double distance = GeoHelper.getDistance(mReferenceLocation, myLoc.toCoords());
					snippet+=" - "+DistanceFormatter.distanceToString((float)distance);
				}
			}
			return snippet;
		}
		/**
		 * The vehicle's callsign, or null until its info is loaded.
		 */
		public String getTitle() {
			String title = null;
			if(mVehicleInfo!=null){
				title = mVehicleInfo.mCallsign;
			}
			return title;
		}
	}
}
