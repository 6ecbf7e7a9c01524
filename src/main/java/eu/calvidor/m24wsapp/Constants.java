/*
 * Collects the string keys, request and response codes, web-service paths, extra names and numeric
 * limits shared across the app, as one table of static values with no behaviour. Many differently
 * named constants hold the same string, such as "Job_ikJob", "vFreeText" and "fLocLati", so code
 * reading a payload by either name reads the same field. The request codes are strings, and the
 * millisecond durations are computed in int arithmetic before any widening to long.
 */
package eu.calvidor.m24wsapp;

/**
 * Being final with a private constructor, the class is only a namespace; its static final String
 * and primitive fields are compile-time constants, so Java inlines their values into the classes
 * that use them, and those classes must be recompiled when a value here changes.
 */
public final class Constants {

    // Prevent instantiation
    private Constants() {
    }

    /**************************** INTENT CONSTANTS ****************************/

    // Master parameter sent to indicate the request code of the ongoing request
    public static final String VCODE_XXX_REQUEST_CODE = "vCode";

    // Sequence identifier parameter
    public static final String VCODE_XXX_SEQUENCE_ID = "Sequence_id";

    // Parameter sent to indicate the time at which intents are sent by the app
    public static final String VCODE_XXX_TIMESTAMP = "tsAppSent";

    // Parameter indicating the time at which intents were received
    public static final String VCODE_XXX_RECEIVED_TIMESTAMP = "tsReceived";

    // Parameter sent to indicate the time at which the concerned action was performed
    public static final String VCODE_XXX_ACTION_PERFORMED_TIMESTAMP = "tsActionPerformed";

    // Parameter sent indicating the time at which the action was finished
    public static final String VCODE_XXX_FINISHED_TIMESTAMP = "tsFinished";

    /**
     * Shares the ts prefix of the other timestamp keys in this group; like them it is a parameter
     * name, not a time value.
     */
    public static final String VCODE_XXX_READ_TIMESTAMP = "tsRead";

    // Parameter sent to indicate whether the command went through the offline system or not
    public static final String VCODE_XXX_OFFLINE_STATUS = "bOfflineSystem";

    // Job identification parameter of 2xx requests
    public static final String VCODE_2XX_JOB_IDENTIFIER = "Job_ikJob";

    /**************************** JOB HISTORY NOTIFICATIONS CONSTANTS ****************************/

    // Used to identify the different notifications sent by the web services
    public static final String VCODE_27X_NOTIFICATION_CODE = "vCode";
    /**
     * VCODE_27X_JOB_ID, VCODE_270_JOB_NUMBER and VCODE_271_JOB_ID all equal
     * VCODE_2XX_JOB_IDENTIFIER ("Job_ikJob"), and VCODE_27X_SEQUENCE_ID equals
     * VCODE_XXX_SEQUENCE_ID, just as VCODE_27X_NOTIFICATION_CODE repeats "vCode", so notification
     * and request payloads name the code, job and sequence with identical keys.
     */
    public static final String VCODE_27X_JOB_ID = "Job_ikJob";
    public static final String VCODE_27X_SEQUENCE_ID = "Sequence_id";

    public static final String VCODE_270_JOB_NUMBER = "Job_ikJob";
    public static final String VCODE_271_JOB_ID = "Job_ikJob";
    public static final String VCODE_272_CANCEL_CODE = "JobX_vCancelCode ";
    public static final String VCODE_272_CANCEL_CODE_CAPTION = "JobX_vCancelCode_Caption ";

    /**
     * Request 104 sits among the notification keys; its key group continues at
     * VCODE_104_DEVICE_IDENTIFIER and the keys that follow it further down.
     */
    public static final String REQUEST_CODE_V104 = "104";
    public static final String VCODE_104_USER_NAME = "KnownUser_vUsername";
    public static final String VCODE_104_PASSWORD_CHANGE_NEEDED = "bPasswordChangeIsNeeded";

    /**
     * Keys of the fields carried by a 270 notification, read together with the shared job and
     * sequence keys above. Vehicle 1 has make, type, model, registration and serial keys, plus a
     * Master variant of registration number, date and serial. Vehicle 2 has only make, type,
     * registration number and serial.
     */
    public static final String VCODE_270_JOB_CREATION_DATE = "Job_tsCreated";
    public static final String VCODE_270_JOB_STATUS = "Job_iStatus";
    public static final String VCODE_270_JOB_STATUS_CAPTION = "Job_iStatus_Caption";
    public static final String VCODE_270_VEHICLE_1_MAKE = "JobX_vVeh1Make";
    public static final String VCODE_270_VEHICLE_1_TYPE = "JobX_vVeh1Type";
    public static final String VCODE_270_SUPPLIER_INDEX = "JobSupplier_ikIndex";
    public static final String VCODE_270_VEHICLE_2_TYPE = "JobX_vVeh2Type";
    public static final String VCODE_270_VEHICLE_2_MAKE = "JobX_vVeh2Make";
    public static final String VCODE_270_VEHICLE_1_REGISTRATION_NUMBER = "JobX_vVeh1RegNum1";
    public static final String VCODE_270_VEHICLE_1_SERIAL_NUMBER = "JobX_vVeh1SerialNum";
    public static final String VCODE_270_VEHICLE_1_REGISTRATION_DATE = "JobX_dVeh1Reg";
    public static final String VCODE_270_VEHICLE_2_REGISTRATION_NUMBER = "JobX_vVeh2RegNum1";
    public static final String VCODE_270_VEHICLE_1_MODEL = "JobX_vVeh1Model";
    public static final String VCODE_270_VEHICLE_2_SERIAL_NUMBER = "JobX_vVeh2SerialNum";
    public static final String VCODE_270_VEHICLE_1_MASTER_REGISTRATION_NUMBER = "JobX_vVeh1RegNum1Master";
    public static final String VCODE_270_VEHICLE_1_MASTER_REGISTRATION_DATE = "JobX_dVeh1RegMaster";
    public static final String VCODE_270_VEHICLE_1_MASTER_SERIAL_NUMBER = "JobX_vVeh1SerialNumMaster";
    /**
     * The 271 and 272 free-text keys use the JobX_vFreeText name, which differs from the plain
     * vFreeText used by request payloads and BASE_RESPONSE_FREE_TEXT.
     */
    public static final String VCODE_271_FREE_TEXT = "JobX_vFreeText";
    public static final String VCODE_272_FREE_TEXT = "JobX_vFreeText ";

    /**************************** JOB IMPORT CONSTANTS ****************************/

    // Indicates whether deployments need to be updated from web or not
    public static final String EXTRA_UPDATE_DEPLOYMENTS_ON_SUCCESS = "EXTRA_UPDATE_DEPLOYMENTS_ON_SUCCESS";

    // Request codes
    public static final String REQUEST_CODE_V102 = "102";
    /**
     * Request codes are Strings, so they must be compared with equals rather than ==; the list is
     * not in numeric order.
     */
    public static final String REQUEST_CODE_V103 = "103";
    public static final String REQUEST_CODE_V200 = "200";
    public static final String REQUEST_CODE_V201 = "201";
    public static final String REQUEST_CODE_V202 = "202";
    public static final String REQUEST_CODE_V203 = "203";
    public static final String REQUEST_CODE_V209 = "209";
    public static final String REQUEST_CODE_V210 = "210";
    public static final String REQUEST_CODE_V211 = "211";
    public static final String REQUEST_CODE_V213 = "213";
    public static final String REQUEST_CODE_V205 = "205";
    public static final String REQUEST_CODE_V208 = "208";
    public static final String REQUEST_CODE_V204 = "204";
    public static final String REQUEST_CODE_V217 = "217";
    public static final String REQUEST_CODE_V218 = "218";
    public static final String REQUEST_CODE_V219 = "219";
    public static final String REQUEST_CODE_V220 = "220";
    public static final String REQUEST_CODE_V250 = "250";
    public static final String REQUEST_CODE_V251 = "251";
    public static final String REQUEST_CODE_V252 = "252";
    public static final String REQUEST_CODE_V253 = "253";

    /**
     * A second block of request codes; with the first it covers 102, 103, 200–205, 208–211,
     * 213–222 and 250–253. Codes 104, 206 and 212 are declared elsewhere under other names, so
     * check every block before adding a value.
     */
    public static final String REQUEST_CODE_V214 = "214";
    public static final String REQUEST_CODE_V215 = "215";
    public static final String REQUEST_CODE_V216 = "216";
    public static final String REQUEST_CODE_V221 = "221";
    public static final String REQUEST_CODE_V222 = "222";

    // Response codes of the notifications sent by the web services
    public static final String RESPONSE_CODE_V270 = "270";
    /**
     * Each response code pairs with its VCODE_27X key group above, and the code itself is read
     * under the same "vCode" key as request codes.
     */
    public static final String RESPONSE_CODE_V271 = "271";
    public static final String RESPONSE_CODE_V272 = "272";

    /**
     * 206 and 212 fill the gaps in the numbered request-code list; their payload keys are the
     * VCODE_206 and VCODE_212 constants below.
     */
    public static final String REQUEST_CODE_ESTIMATE_ARRIVAL_DELAY  = "206";
    public static final String REQUEST_CODE_ESTIMATE_DURATION_OF_REPAIR = "212";

    // Refusal and cancel code fields
    public static final String VCODE_202_JOB_REFUSAL_CODE = "vRefusalCode";
    /**
     * Refusal (202) and cancel (214) codes use separate keys, while the matching free-text
     * messages both map to "vFreeText" further down.
     */
    public static final String VCODE_214_JOB_CANCEL_CODE = "vCancelCode";

    // Location data
    public static final String VCODE_204_LATITUDE = "fLocLati";
    /**
     * Requests 204, 206 and 208 all send a position under the same two key names; only the
     * constant names differ.
     */
    public static final String VCODE_204_LONGITUDE = "fLocLong";
    public static final String VCODE_206_JOB_DELAY_LATITUDE = "fLocLati";
    public static final String VCODE_206_JOB_DELAY_LONGITUDE = "fLocLong";
    public static final String VCODE_208_JOB_ARRIVAL_LATITUDE = "fLocLati";
    public static final String VCODE_208_JOB_ARRIVAL_LONGITUDE = "fLocLong";

    // Arrival and repair timestamps
    public static final String VCODE_208_JOB_ARRIVAL_TIMESTAMP = "tsDTA";
    /**
     * Each arrival or repair timestamp has its own key (tsDTA, tsEDR, tsDER), unlike the shared
     * location and free-text keys.
     */
    public static final String VCODE_212_JOB_ESTIMATED_DATE_OF_REPAIR = "tsEDR";
    public static final String VCODE_220_JOB_DEFINITIVE_END_OF_REPAIR = "tsDER";

    // Pictures
    public static final String VCODE_219_JOB_PICTURE_PICTURE = "vPicture";
    /**
     * Request 219 carries a picture under vPicture together with its name under vName.
     */
    public static final String VCODE_219_JOB_PICTURE_NAME = "vName";

    // Custom parameters
    public static final String VCODE_206_JOB_ARRIVAL_DELAY = "iDelayInMinutes";

    // Android specific parameters
    public static final String VCODE_104_DEVICE_IDENTIFIER = "vApplicationInstanceId";
    public static final String VCODE_104_DEVICE_TYPE_CODE = "vDeviceTypeCode";
    /**
     * A value, not a key: the string sent under VCODE_104_DEVICE_TYPE_CODE.
     */
    public static final String VCODE_104_DEVICE_TYPE_CODE_VALUE = "ANDROID";
    public static final String VCODE_104_DEVICE_PUSH_TOKEN_ID = "vTokenId";
    /**
     * Request 222 uses vNewApplicationInstanceId, a different key from the vApplicationInstanceId
     * that request 104 uses.
     */
    public static final String VCODE_222_DEVICE_IDENTIFIER = "vNewApplicationInstanceId";

    // Message fields
    public static final String VCODE_206_JOB_DELAY_MESSAGE = "vFreeText";
    /**
     * Five request payloads (206, 250, 215, 214 and 202) put their message under the same
     * vFreeText key, as does BASE_RESPONSE_FREE_TEXT; requests 251 and 252 share iFreeTextId.
     */
    public static final String VCODE_250_FREE_TEXT = "vFreeText";
    public static final String VCODE_215_FREE_TEXT = "vFreeText";
    public static final String VCODE_214_JOB_CANCEL_MESSAGE = "vFreeText";
    public static final String VCODE_202_JOB_REFUSAL_MESSAGE = "vFreeText";
    /**
     * Request 206 sends this delay code next to its iDelayInMinutes value and its vFreeText
     * message.
     */
    public static final String VCODE_206_JOB_DELAY_CODE = "vDelayCode";
    public static final String VCODE_251_FREE_TEXT_ID = "iFreeTextId";
    public static final String VCODE_252_FREE_TEXT_ID = "iFreeTextId";

    // Breakdown report fields
    public static final String VCODE_250_BREAKDOWN_TYPE = "vBreakdownTypeCode";
    /**
     * Keys of the 250 breakdown report: a type code, the odometer reading and five flags.
     */
    public static final String VCODE_250_VEHICLE_ODOMETER = "fVeh1Odometer";
    public static final String VCODE_250_CRITICAL_IMPACT = "bPossibleCriticalImpact";
    public static final String VCODE_250_CLAIMED_VIA_WARRANTY = "bClaimedViaWarranty";
    public static final String VCODE_250_CLAIMED_VIA_WRV = "bClaimedViaWRV";
    public static final String VCODE_250_RECOVERY_NECESSARY = "bRecoveryNecessary";
    public static final String VCODE_250_TEMPORARY_REPAIR = "bTemporaryRepair";

    // Logout field
    public static final String VCODE_103_USER_LOGIN = "KnownUser_vkUser";

    // Password change fields
    public static final String VCODE_102_NEW_AUTHENTICATION_HASH = "vAuthHash";

    // Base response fields
    public static final String BASE_RESPONSE_SUCCESS = "bSuccess";
    /**
     * Of the three base response keys, the free-text key equals the vFreeText used in request
     * payloads.
     */
    public static final String BASE_RESPONSE_FREE_TEXT = "vFreeText";
    public static final String BASE_RESPONSE_RESPONSE_CODE = "vResponseCode";

    // Other properties
    public static final long TWO_HOURS_IN_MILLISECONDS = 7200000;
    /**
     * At 300000 ms, the tracking interval is 300000 / 60000 = 5 minutes using
     * MILLISECONDS_TO_MINUTES; TWO_HOURS_IN_MILLISECONDS above is 2 × 3600000 = 7200000.
     */
    public static final long LOCATION_TRACKING_INTERVAL = 300000; // 5 minutes in milliseconds
    /**
     * This picture dimension and MAX_FREE_TEXT_EDIT_LENGTH are both 1024 but are unrelated limits,
     * so changing one does not imply changing the other.
     */
    public static final int PICTURE_MAX_DIMENSION = 1024;
    public static final int DEPLOYMENT_PICTURES_MAX_COUNT = 10;
    public static final int REJECT_DEPLOYMENT_REQUEST_CODE = 18418;
    public static final int ACTIVITY_REQUEST_CODE_CALL_M24 = 2424;
    public static final String MANDATORY_FIELD_SUFFIX = " *";
    public static final String VEHICLE_TYPE_BUS = "BUS";
    public static final String VEHICLE_TYPE_TRUCK = "LKW";
    public static final int MAX_FREE_TEXT_EDIT_LENGTH = 1024;
    public static final int MAX_LOGIN_EDIT_LENGTH = 32;
    /**
     * The pattern allows up to 10 digits, then optionally a dot and up to 2 more digits:
     * "12345.67" and "0.5" fit, "1.234" and "-1" do not. Because every part is optional, an empty
     * string and a lone "." also match. With String.matches, the whole input must fit the pattern.
     */
    public static final String MILEAGE_EDIT_FIELD_VALIDATION_REGEX = "\\d{0,10}(\\.\\d{0,2})?";

    /**************************** FILE UPLOAD CONSTANTS ****************************/

    public static final String FILE_UPLOAD_JOB_IDENTIFIER = "Job_ikJob";
    /**
     * File uploads name the job with the same "Job_ikJob" string that appears as the placeholder
     * in WS_PATH_UPLOAD_PICTURE, and the file part is sent under "file".
     */
    public static final String FILE_UPLOAD_FILE_KEY = "file";

    /**************************** INTENT EXTRAS CONSTANTS ****************************/

    // Notification and image transmission list keys
    public static final String SYNTIA_NOTIFICATIONS_LIST = "aSyntiaNotifications";
    /**
     * Payload field names here do not follow the constant names: the WSAPP list key reads
     * aAppNotifications.
     */
    public static final String WSAPP_NOTIFICATIONS_LIST = "aAppNotifications";
    public static final String IMAGE_TRANSMISSIONS_LIST = "aImageTransmissions";

    // Display extra keys
    public static final String EXTRA_DISPLAY_JOB_LIST = "EXTRA_DISPLAY_JOB_LIST";
    /**
     * Extra keys from here down use their own constant name as the value, except
     * EXTRA_OPTIONAL_FORM_INPUT, whose value drops the EXTRA_ prefix.
     */
    public static final String EXTRA_DISPLAY_SETTINGS = "EXTRA_DISPLAY_SETTINGS";

    // Job identifier extra key
    public static final String EXTRA_JOB_IDENTIFIER = "EXTRA_JOB_IDENTIFIER";

    // Job state extras keys
    public static final String EXTRA_READ_ONLY = "EXTRA_READ_ONLY";
    public static final String EXTRA_IS_CANCELLABLE = "EXTRA_IS_CANCELLABLE";
    public static final String EXTRA_IS_FURTHER_WORK = "EXTRA_IS_FURTHER_WORK";
    public static final String EXTRA_WORK_ON_SCENE_COMPLETED_TIMESTAMP = "EXTRA_WORK_ON_SCENE_COMPLETED_TIMESTAMP";

    // Answers and terms extra keys
    public static final String EXTRA_SEE_ANSWERS_MODE = "EXTRA_SEE_ANSWERS_MODE";
    public static final String EXTRA_SHOW_TERMS_AND_CONDITIONS_BUTTON = "EXTRA_SHOW_TERMS_AND_CONDITIONS_BUTTON";

    // Optional form input extra key
    public static final String EXTRA_OPTIONAL_FORM_INPUT = "OPTIONAL_FORM_INPUT";

    // Picture extra keys
    public static final String EXTRA_PICTURE_PATH = "EXTRA_PICTURE_PATH";
    public static final String EXTRA_PICTURE_IS_LOCAL = "EXTRA_PICTURE_IS_LOCAL";

    // Abortion mode extra key
    public static final String EXTRA_ABORTION_MODE = "EXTRA_ABORTION_MODE";

    // Alarm related keys & parameters
    public static final int INACTIVITY_ALARM_REQUEST_CODE = 1;
    /**
     * The two alarm request codes, 1 and 2, differ from each other, and each alarm also has its
     * own string identifier below.
     */
    public static final int USER_STILL_ACTIVE_ALARM_REQUEST_CODE = 2;
    public static final String INACTIVITY_ALARM_IDENTIFIER = "INACTIVITY_ALARM_IDENTIFIER";
    public static final String USER_STILL_ACTIVE_REQUEST_ALARM_IDENTIFIER = "USER_STILL_ACTIVE_REQUEST_ALARM_IDENTIFIER";
    /**
     * Computed in int arithmetic: 3 × 24 × 60 × 60 × 1000 = 259,200,000, well under
     * Integer.MAX_VALUE (2,147,483,647). Raising the day count past 24 would overflow the int,
     * since 25 days is 2,160,000,000.
     */
    public static final int DEPLOYMENTS_VALIDITY_TIMEOUT = 3 * 24 * 60 * 60 * 1000; // 3 days in milliseconds
    /**
     * 22 × 60 × 60 × 1000 = 79,200,000 is computed as an int and only then widened to long. The
     * limit is 596 hours, so a larger hour count needs an L suffix on a factor to avoid int
     * overflow.
     */
    public static final long USER_STILL_ACTIVE_REQUEST_DURATION = 22 * 60 * 60 * 1000; // 22h in milliseconds

    // Authentication and locked screen behaviour
    public static final String EXTRA_BACK_TO_PREVIOUS_ACTIVITY_AFTER_AUTH = "EXTRA_BACK_TO_PREVIOUS_ACTIVITY_AFTER_AUTH";
    public static final String EXTRA_FORCE_LOCKED_SCREEN = "EXTRA_FORCE_LOCKED_SCREEN";

    // Device state and repair extras
    public static final String EXTRA_DEVICE_NOT_ACTIVE = "EXTRA_DEVICE_NOT_ACTIVE";
    public static final String EXTRA_DEFINITE_END_OF_REPAIR = "EXTRA_DEFINITE_END_OF_REPAIR";

    /**************************** WS PATHS CONSTANTS ****************************/

    // Login WS related constants
    public static final String WS_PATH_USER_PASSWORD_FORGOTTEN = "/login/password_forgot";
    public static final String WS_PATH_USER_AUTHENTICATION = "/login/auth";
    public static final String WS_PATH_USER_PASSWORD_CHANGE = "/login/password_change";

    // Device change WS path
    public static final String WS_PATH_DEVICE_SWITCH = "/device_switch/transfer";

    // Notification WS related constants
    public static final String WS_PATH_GET_SYNTIA_NOTIFICATIONS = "/syntia_notification/get_all_new_notifications";
    /**
     * The constant named for updating a deployment points at the app_notification create path.
     */
    public static final String WS_PATH_UPDATE_DEPLOYMENT = "/app_notification/create";

    // File WS related constants
    public static final String WS_PATH_UPLOAD_PICTURE = "/file/upload/{Job_ikJob}/";
    /**
     * Takes two %s arguments through String.format; for example, formatting with "a" and "b" gives
     * /file/download/a/b. The upload path instead uses a {Job_ikJob} placeholder, so the two paths
     * need different substitution.
     */
    public static final String WS_PATH_DOWNLOAD_PICTURE = "/file/download/%s/%s";

    /**
     * These are conversion factors, not directions: multiply hours by 60 for minutes, and divide
     * milliseconds by 60000 for minutes (300000 → 5). Divide meters by 1000 for kilometres (2500 →
     * 2.5 when done in floating point).
     */
    public static final int HOURS_TO_MINUTES = 60;
    public static final int SECONDS_TO_MILLISECONDS = 1000;
    public static final int METERS_TO_KILOMETERS = 1000;
    public static final int MILLISECONDS_TO_MINUTES = 60000;

    /**
     * Preference keys for a registration id, the version it was registered with, and the locale
     * code.
     */
    public static final String PREFS_GCM_REG_ID = "registration_id";
    public static final String PREFS_GCM_REG_VERS = "registered_version";
    public static final String PREFS_LANGUAGE_CODE = "locale";

    public static final String SYNTIA_NOTIFICATIONS_QUERY_SEQUENCE_ID = "last_successful_id";

    /**
     * Both inactivity durations stay within int range: 3,600,000 and 86,400,000 ms.
     */
    public static final int INACTIVITY_SHORT_DURATION = 60 * 60 * 1000; // 1 hour in milliseconds
    public static final int INACTIVITY_LONG_DURATION = 24 * 60 * 60 * 1000; // 24 hours in milliseconds

    /**
     * 60,000 ms, the same value as MILLISECONDS_TO_MINUTES.
     */
    public static final int ONE_MINUTE_IN_MILLISECONDS = 1 * 60 * 1000;

}
