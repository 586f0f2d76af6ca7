/*
 * Walks BrandingManager through where its settings come from: the file saved after a brand API
 * refresh, a bundled asset when no file exists, or a legacy asset when the file does not parse.
 * Each new manager loads its source at once and then asks the brand API for an update.
 */
package com.cyridor.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import com.cyridor.app.TestApp;
import com.cyridor.common.data.brand.passenger.PassengerApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class BrandingTest {

	@Test
	public void brandingComesFromTheSavedFileTheAssetOrTheLegacyAssetAndIsRefreshed() throws Exception {
		CyriDorAppBase app = (CyriDorAppBase) RuntimeEnvironment.getApplication();
		File saved = new File(app.getFilesDir(), "app_settings.json");
		// The start's refresh from the brand API is saved for the next start.
		TestApp.await(() -> saved.exists() && "#0D47A1".equals(app.getBrandingManager().settings.background_color));
		String logo = app.getBrandingManager().getUri(PassengerApp.Asset.LOGOTYPE);
		assertEquals("https://live.brand-api.example/brand-api/v1/passenger-app/georgiavip/resource/logo-1", logo);
		// A resource is fetched from the full URI that getUri gives.
		BrandingManager.BrandService service = new Retrofit.Builder().baseUrl("https://live-t1.brand-api.example/brand-api/v1/").build().create(BrandingManager.BrandService.class);
		// A full URI passed to getResource replaces the Retrofit base URL, so the request goes
		// exactly where getUri points.
		assertEquals(logo, service.getResource(logo).request().url().toString());

		Files.write(saved.toPath(), "{\"id\":\"retired\",\"app_config\":{\"settings\":{\"background_color\":\"#123456\"}}}".getBytes(StandardCharsets.UTF_8));
		BrandingManager fromFile = new BrandingManager(app, null);
		assertEquals("#123456", fromFile.settings.background_color);
		// The saved file carries no assets, so no logo URI is known.
		assertNull(fromFile.getUri(PassengerApp.Asset.LOGOTYPE));
		// The brand API does not know that app: the saved settings stay.
		Thread.sleep(500);
		assertEquals("#123456", fromFile.settings.background_color);
		// The static getter turns the settings just loaded into an opaque ARGB int.
		assertEquals(0xFF123456, CyriDorBrandingSettings.getBackgroundColor());
		fromFile.settings.background_color = "not a colour";
		// A colour that does not parse falls back to a fixed default.
		assertEquals(0xFF212121, CyriDorBrandingSettings.getBackgroundColor());

		Files.write(saved.toPath(), "{".getBytes(StandardCharsets.UTF_8));
		BrandingManager legacy = new BrandingManager(app, null);
		// A file that is not valid JSON is passed over for the legacy asset, which has no id.
		assertEquals("#37474F", legacy.settings.background_color);
		assertNull(legacy.passengerApp.id);

		saved.delete();
		BrandingManager bundled = new BrandingManager(app, null);
		assertEquals("#FFC107", bundled.settings.text_title_color);
		// The bundled value shows first; the refresh then replaces it and writes the file.
		TestApp.await(() -> saved.exists() && "#FFFFFF".equals(bundled.settings.text_title_color));
		assertEquals(Color.WHITE, CyriDorBrandingSettings.getTextTitleColor());
	}
}
