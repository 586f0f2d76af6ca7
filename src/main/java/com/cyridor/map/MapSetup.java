/*
 * Checks that Google Play services can be used on this device and, if not, shows the library's
 * error dialog for the returned status.
 */
package com.cyridor.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyridor.map.generic.MapSetupInterface;
import com.cyridor.map.generic.MapTileSource;

public class MapSetup implements MapSetupInterface{

	@Override
	public void setup(Activity activity, Context context, MapTileSource mapTileSource) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		
		if(resultCode != ConnectionResult.SUCCESS){
			// Request code 1 reaches the activity's onActivityResult if the dialog starts a
			// resolution.
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 1);
			errorDialog.show();
		}
	}	
}
