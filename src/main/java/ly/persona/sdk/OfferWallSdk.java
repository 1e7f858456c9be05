/*
 * Holds one process-wide SDK object with the app and user identifiers, optional profile fields,
 * the device country and the advertising ID, and opens the offer wall from it. initialize must
 * come first; each call replaces the held object, and the setters store a value only while an
 * object is held. showOffers looks up the advertising ID on a background thread, then starts
 * OffersActivity, which reads every field back through getInstance to build its URL.
 */
package ly.persona.sdk;

import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import ly.persona.sdk.log.Logger;

public class OfferWallSdk {

    /**
     * volatile, so the object written by initialize is seen by other threads, such as the worker
     * started in openOffers.
     */
    private static volatile OfferWallSdk instance;
    private String appId;
    private String userId;
    private String dateOfBirth;
    private String gender;
    private Context context;
    private String country;
    /**
     * Starts empty rather than null, so a failed lookup still sends "google_aid=" in the URL;
     * buildQuery drops only null values.
     */
    private String advertisingId = "";

    /**
     * Returns null until initialize runs; callers go through isInitialized or check for null
     * themselves.
     */
    public static OfferWallSdk getInstance() {
        return instance;
    }

	public String getAppId() {
		return appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		if(isInitialized()) {
			this.userId = userId;
		}
	}

	/**
	 * A null userId is kept as null and later left out of the query string.
	 */
	private OfferWallSdk(Context context, String appId, String userId) {
        this.appId = appId;
        this.context = context;
        this.userId = userId;
        loadCountry();
    }

    /**
     * userId stays null here, so no "userid" parameter appears in the URL until setUserId is
     * called.
     */
    private OfferWallSdk(Context context, String appId) {
        this.appId = appId;
        this.context = context;
        loadCountry();
    }

    public static void initialize(Context context, String appId, String userId) {
        instance = new OfferWallSdk(context, appId, userId);
        Logger.logInfo(String.format("Initialize sdk with appId = %s, userId = %s", appId, userId));
    }

    public static void initialize(Context context, String appId) {
        instance = new OfferWallSdk(context, appId);
        Logger.logInfo(String.format("Initialize sdk with appId = %s, userId = %s", appId, null));
    }

    public void setGender(String gender) {
    	if(isInitialized()) {
			this.gender = gender;
		}
    }

    public String getGender() {
        return gender;
    }

    public void setDateOfBirth(String date) throws ParseException{
        // A null date returns without clearing an earlier value.
        if(!isInitialized() || date == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd");
        //throws parse exception if date has wrong format
        format.parse(date);
        // The caller's string is stored, not the parsed Date, so it is sent exactly as given.
        dateOfBirth = date;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getCountry() {
        return country;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Takes the country from the configuration locale, for example "US"; if that throws, country
     * stays null and buildQuery leaves it out.
     */
    private void loadCountry() {
        try {
            Configuration config = context.getResources().getConfiguration();
            country = config.locale.getCountry();
        } catch(Exception ex) {
            Logger.logError(ex.getMessage());
        }
    }

    public static void showOffers() {
        if (isInitialized()) {
            OfferWallSdk.getInstance().openOffers();
        }
    }
    
    /**
     * Logs an error whenever no object is held, so each guarded setter reports a call made too
     * early.
     */
    public static boolean isInitialized() {
    	boolean result = true;
    	if(OfferWallSdk.getInstance() == null) {
    		Logger.logError("You should initialize sdk first.");
    		result = false;
    	}
    	return result;
    }

    private void openOffers() {
        // A null or restricted context cannot start the activity, so only an error is logged.
        if (context != null && !context.isRestricted()) {
        	Logger.logInfo("Starting offer wall activity.");
        	// The advertising-ID lookup may block, so it and the activity start run on a new
        	// thread, not the caller's.
        	new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchAdvertisingId(context, new Runnable() {
                        @Override
                        public void run() {
                            OffersActivity.start(context);
                        }
                    });
                }
            }).start();
        } else {
            Logger.logError("Wrong context. Please initialize sdk using application context.");
        }
    }

    /**
     * Looks up the advertising-ID client class by name, so nothing breaks at build time when it is
     * absent. Any failure, such as a missing class or a null result, is logged and leaves
     * advertisingId unchanged. The finally block runs action in every case, so the offer wall
     * opens even without an ID.
     */
    protected void fetchAdvertisingId(Context context, Runnable action) {
        try {
            Class<?> aClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getInfoMethod = aClass.getMethod("getAdvertisingIdInfo", Context.class);
            Object invoke = getInfoMethod.invoke(null, context);
            Method getAdId = invoke.getClass().getMethod("getId");
            advertisingId = getAdId.invoke(invoke).toString();
        } catch (Exception ex) {
            Logger.logError(ex.getLocalizedMessage());
        } finally {
            action.run();
        }
    }
}
