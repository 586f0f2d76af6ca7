/*
 * Loads the passenger app branding configuration when constructed. It tries three sources in turn:
 * a copy saved earlier in app-private storage, the bundled asset of the same name, and then a
 * legacy asset that holds only branding settings. If the loaded configuration carries an app id,
 * it asks the brand API for a fresh configuration in the background. On success it replaces both
 * public fields and writes the result back to private storage, so the next start reads it first.
 * The most recently constructed manager is reachable through the static accessor.
 */
package com.cyridor.app.base;

import android.content.Context;

import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.common.data.brand.asset.ImageAsset;
import com.cyridor.common.data.brand.passenger.PassengerApp;
import com.cyridor.services.SettingService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public class BrandingManager
{
    /**
     * The saved copy and the bundled asset share one file name, so the constructor reads whichever
     * copy saveSettings last wrote before falling back to the bundled one.
     */
    private static final String FILE_PATH = "app_settings.json";
    private static final String ASSET_PATH = "app_settings.json";
    /**
     * Unlike the other two files, this one deserializes to BrandingSettings alone rather than a
     * whole PassengerApp.
     */
    private static final String LEGACY_ASSET_PATH = "default_branding_settings.json";

    private Context context;

    /**
     * These defaults remain in place when every source fails to load or parse; after a successful
     * parse, settings is the same object as passengerApp.app_config.settings.
     */
    public PassengerApp passengerApp = new PassengerApp();
    public PassengerApp.BrandingSettings settings = new PassengerApp.BrandingSettings();

    /**
     * Set by the constructor and null until one has run.
     */
    private static BrandingManager instance;

    BrandService brandService;

    static final Logger logger = LoggerFactory.getLogger(BrandingManager.class);

    public BrandingManager(Context context, SettingService settingService)
    {
        this.instance = this;
        this.context = context;

        // Reads app settings from the saved file, falling back to the settings bundled in the assets folder.
        String s = stringFromFile(ASSET_PATH);
        // A null result means the saved file is missing or unreadable, as on a first launch.
        if (s == null)
        {
            s = stringFromAssets(ASSET_PATH);
        }

        // The legacy asset is only consulted when the full configuration could not be parsed from
        // either source.
        boolean parsedJson = false;

        if (s != null)
        {
            try
            {
                passengerApp = CommonJSONMapper.get().readValue(s, PassengerApp.class);
                settings = passengerApp.app_config.settings;
                parsedJson = true;
            } catch (IOException e)
            {
                logger.warn("Failed to parse app settings", e);
            }
        }

        // For example, with no saved file and a malformed bundled asset, settings comes from the
        // legacy file while passengerApp keeps its default value.
        if (!parsedJson)
        {
            s = stringFromAssets(LEGACY_ASSET_PATH);
            if (s != null)
            {
                try
                {
                    settings = CommonJSONMapper.get().readValue(s, PassengerApp.BrandingSettings.class);
                } catch (IOException e)
                {
                    logger.warn("Failed to parse legacy branding settings", e);
                }
            }
        }

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://live-t1.brand-api.example/brand-api/v1/").addConverterFactory(JacksonConverterFactory.create()).build();
        BrandService service = retrofit.create(BrandService.class);

        // The request path needs the id of the loaded configuration, so no refresh is attempted
        // without one.
        if (passengerApp.id != null)
        {
            // enqueue returns at once, so the constructor finishes before the response and callers
            // see the locally loaded values until this callback replaces them.
            service.getAppConfig(passengerApp.id).enqueue(new Callback<PassengerApp>()
            {
                @Override public void onResponse(Call<PassengerApp> call, Response<PassengerApp> response)
                {
                    // Retrofit leaves the body null for non-successful HTTP responses, in which
                    // case the local configuration is kept.
                    if (response.body() != null)
                    {
                        passengerApp = response.body();
                        settings = passengerApp.app_config.settings;

                        // Persisting here makes the fetched configuration the first source read at
                        // the next construction.
                        saveSettings();

                        logger.info("Fetched new app configurations");
                    } else
                    {
                        logger.warn("Failed fetching passenger app configuration");
                    }
                }

                @Override public void onFailure(Call<PassengerApp> call, Throwable t)
                {
                    logger.warn("Failed fetching passenger app configuration ");
                }
            });
        }
    }

    /**
     * Returns null if no BrandingManager has been constructed yet.
     */
    public static BrandingManager getInstance()
    {
        return instance;
    }

    /**
     * Looks up the image entry keyed by the enum's string form and returns null when the
     * configuration has none. Otherwise it builds a resource URL from the app id and that entry's
     * resource id.
     */
    public String getUri(PassengerApp.Asset asset)
    {
        ImageAsset assetEntry = passengerApp.app_config.assets.get(asset.toString());
        if (assetEntry == null)
        {
            return null;
        } else
        {
            return String.format("https://live.brand-api.example/brand-api/v1/passenger-app/%s/resource/%s", passengerApp.id, assetEntry.resource_id);
        }
    }

    public void saveSettings()
    {
        try
        {
            // The whole PassengerApp is serialized, not just the settings, so the constructor can
            // parse it back as a full configuration.
            String serialized = CommonJSONMapper.get().writerWithDefaultPrettyPrinter().writeValueAsString(passengerApp);
            saveFile(FILE_PATH, serialized);
        } catch (IOException e)
        {
            logger.warn("Failed to save passenger app settings to file", e);
        }
    }

    final void saveFile(String fileName, String contents)
    {
        FileOutputStream outputStream = null;

        try
        {
            // MODE_PRIVATE replaces any existing file. A failure is only logged, and closeQuietly
            // copes with the stream still being null when opening failed.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            IOUtils.write(contents, outputStream);
        } catch (IOException e)
        {
            logger.warn("Failed to save AppSettings");

        } finally
        {
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Returns file contents as a string.
     *
     * @param fileName Path to the file, excluding any prefix.
     * @return Null if the file could not be read.
     */
    private String stringFromFile(String fileName)
    {
        String s = null;
        FileInputStream inputStream = null;

        try
        {
            // A missing file throws FileNotFoundException, an IOException, so the method returns
            // null instead of throwing.
            inputStream = context.openFileInput(fileName);
            String encoding = "UTF-8";
            s = IOUtils.toString(inputStream, encoding);

        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            IOUtils.closeQuietly(inputStream);
        }

        return s;
    }

    private String stringFromAssets(String fileName)
    {
        String s = null;
        InputStream inputStream = null;

        try
        {
            // Reads from the APK's bundled assets, which are read-only; a missing asset likewise
            // yields null.
            inputStream = context.getAssets().open(fileName);
            String encoding = "UTF-8";
            s = IOUtils.toString(inputStream, encoding);

        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            IOUtils.closeQuietly(inputStream);
        }

        return s;
    }

    /**
     * getAppConfig fills the {app_id} path segment relative to the base URL, while getResource
     * takes a complete URL that overrides the base.
     */
    public interface BrandService
    {
        @GET("passenger-app/{app_id}/config")
        Call<PassengerApp> getAppConfig(@Path("app_id") String appId);

        @GET
        Call<ResponseBody> getResource(@Url String url);
    }
}
