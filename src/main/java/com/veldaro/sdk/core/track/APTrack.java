/*
 * Records SDK tracking events in a local TrackStore and periodically uploads them to a configured
 * report API. saveTrack is the shared entry point. On the calling thread it captures the caller's
 * file, line and method as a tag. Then, in a background AsyncTask, it checks the store's size cap
 * and the allowed-code list before saving. init replaces the module instance and records an init
 * event. After the module config is fetched, a delayed message on the static ReportHandler starts
 * a loop: reportTrackData drains the store, posts the records as JSON, re-saves them on failure
 * and schedules the next run.
 */
package com.veldaro.sdk.core.track;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.veldaro.sdk.core.APCore;
import com.veldaro.sdk.core.APFuncModule;
import com.veldaro.sdk.core.track.db.TrackRecord;
import com.veldaro.sdk.core.track.db.TrackStore;
import com.veldaro.sdk.core.utils.CoreUtils;
import com.veldaro.sdk.core.utils.JSONUtils;
import com.veldaro.sdk.core.utils.LogUtils;
import com.veldaro.sdk.core.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APTrack extends APFuncModule {
    private static final String TAG = "APTrack";
    /**
     * Converts TrackConfig's report interval, which is in seconds, into Handler delays, and sets
     * the 1000 ms window in which repeated init calls are ignored.
     */
    private static final int MILLIS_PER_SECOND = 1000;

    private static APTrack instance = null;
    /**
     * Stays 0 until the first accepted init, so the first call's time difference is far above the
     * window and passes.
     */
    private static long lastInitTime = 0;


    public APTrack(Context context, String appID, String token) {
        super(context, appID, token, false);
    }

    /**
     * init track module
     */
    public static void init(Context context, String appID, String token) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: with lastInitTime 10000, a call at 10800 gives a difference of 800, which is at
        // most 1000, so it is ignored. A call at 11001 proceeds. The first condition stops a
        // backwards clock jump from yielding a negative difference that would also pass.
        if (currentTimeMillis >= lastInitTime && (currentTimeMillis - lastInitTime) <= MILLIS_PER_SECOND) {
            LogUtils.v(TAG, "APTrack module init frequently in a very short period, ignore ...");
            return;
        }
        lastInitTime = currentTimeMillis;

        // The report loop lives on the static reportHandler, not on the instance. Pending
        // MSG_REPORT messages are removed so the replacement module's config fetch does not start
        // a second loop alongside the old one.
        if (instance != null) {
            instance.destroy();
            reportHandler.removeMessages(MSG_REPORT);
            instance = null;
        }

        instance = new APTrack(context, appID, token);

        // The tag for this event resolves to init here, because init is the direct caller of
        // saveTrack.
        saveTrack(context, "KASDK_STATUS_DOMAIN_TRACKING", 56003, "init", buildBaseParams(), APTrack.class);
    }

    @Override
    protected void activityOnResume(Activity activity) {

    }

    @Override
    protected void activityOnPause(Activity activity) {

    }

    @Override
    protected void stuffInConstructor() {

    }

    @Override
    protected void stuffAfterConfigFetched() {
        TrackConfig trackConfig = TrackConfig.getInstance(APCore.getContext());

        // With an empty config no report message is sent, so saved records stay in the store and
        // nothing is uploaded.
        if (trackConfig.isNotEmpty()) {
            boolean tdOpen = trackConfig.isTdOpen();
            String tdId = trackConfig.getTdId();

            if (tdOpen) {
                LogUtils.i(TAG, "td id is:" + tdId);
                LogUtils.i(TAG, "td config is open, init td.(td's init method should be placed in `application` class, so cp should integrate td by themselves)");
            } else {
                LogUtils.i(TAG, "td config is close, not init td.");
            }

            if (trackConfig.isReportEnabled()) {
                // Example: an interval of 60 gives a first report after 60000 ms. From then on,
                // reportTrackData keeps the loop going by rescheduling itself.
                reportHandler.sendEmptyMessageDelayed(MSG_REPORT, trackConfig.getReportInterval() * MILLIS_PER_SECOND);
            }
        }
    }

    @Override
    protected String getModuleConfigType() {
        return "TrackingConfig";
    }

    /**
     * Values are read from APCore at call time, so each event carries the app ID and token current
     * when it is recorded.
     */
    private static Map<String, Object> buildBaseParams() {
        Map<String, Object> info = new HashMap<>();
        info.put("appid", APCore.getAppID());
        info.put("channelid", APCore.getAppID());
        info.put("token", APCore.getToken());
        return info;
    }

    /**
     * info must be non-null, because its toString() runs on the background thread. Nothing is
     * saved when TrackStore has no instance, when the store already holds maxSize
     * records, or when code is filtered out.
     */
    public static void saveTrack(final Context context, final String type, final int code, final String msg, final Object info, final Class moduleClass) {
        LogUtils.i(TAG, "track data:" + type + "," + code + "," + msg + "," + info + moduleClass);
        // The tag must be built here on the calling thread, since it reads fixed stack-frame
        // depths. Inside doInBackground the stack would belong to the AsyncTask worker instead of
        // the code that called saveTrack.
        final String tag = buildTag(moduleClass.getName());

        final TrackStore db = TrackStore.getInstance();
        if (db != null) {
            final TrackConfig trackConfig = TrackConfig.getInstance(context);
            // The config and its cap are read once, before the task starts, and captured by the
            // anonymous task.
            final int maxSize = trackConfig.getMaxSize();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    List<TrackRecord> dataList = null;
                    try {
                        dataList = db.getAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If reading the store throws, the count is treated as 0, so the cap check
                    // passes and a save is still attempted.
                    int dataListSize = dataList != null ? dataList.size() : 0;
                    // check limit size
                    if (dataListSize >= maxSize) {
                        LogUtils.i(TAG, "saved track data size exceeds the limited size, ignore it.");
                    } else {
                        // check reported list
                        List<Integer> reportCodes = trackConfig.getReportCodes();
                        // A null or empty code list accepts every code. Otherwise only listed
                        // codes are kept. Example: with list [56003, 56004], code 56005 is
                        // rejected.
                        boolean allInList = reportCodes == null || reportCodes.size() == 0 || reportCodes.contains(code);
                        if (allInList) {
                            TrackRecord trackRecord = new TrackRecord();
                            // The timestamp is the time the background save runs, in milliseconds,
                            // not the time saveTrack was called.
                            trackRecord.setTimestamp(String.valueOf(System.currentTimeMillis()));
                            trackRecord.setTag(tag);
                            trackRecord.setMsg(msg);
                            trackRecord.setInfo(info.toString());
                            trackRecord.setType(type);
                            trackRecord.setCode(String.valueOf(code));
                            db.save(trackRecord);
                            LogUtils.i(TAG, "track data save complete.");
                        } else {
                            LogUtils.i(TAG, "this track data was rejected to be reported, ignore it.");
                        }
                    }
                    return null;
                }
            }.execute();
        } else {
            LogUtils.i(TAG, "no context found, db create fail, save track data failed.");
        }
    }

    /**
     * Produces a string such as "Foo.java:42##-[com.x.Foo onResume]". Each part comes from a
     * separate stack walk at the same depth.
     */
    private static String buildTag(String moduleName) {
        return getCallerFileName() + ":" + getCallerLineNumber() + "##-["
                + moduleName + " " + getCallerMethodName() + "]";
    }

    private static String getCallerFileName() {
        // Frame 0 is this method, 1 is buildTag, 2 is saveTrack, and 3 is the code that called
        // saveTrack. Calling these helpers from anywhere else would shift the frames.
        return new Exception().getStackTrace()[3].getFileName();
    }

    private static String getCallerMethodName() {
        return new Exception().getStackTrace()[3].getMethodName();
    }

    private static int getCallerLineNumber() {
        return new Exception().getStackTrace()[3].getLineNumber();
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that initializes this
     * class, so MSG_REPORT is handled on that thread.
     */
    private static ReportHandler reportHandler = new ReportHandler();
    private static final int MSG_REPORT = 101;

    private static class ReportHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_REPORT:
                    LogUtils.v(TAG, "receive report msg, start report now.");
                    reportTrackData();
                    break;
            }
        }
    }

    /**
     * Runs one report cycle. It drains the store in the background, then uploads on the thread
     * that runs onPostExecute, and every path ends by scheduling the next MSG_REPORT.
     */
    private static void reportTrackData() {
        LogUtils.i(TAG, "reporting...");
        final String reportAPI = TrackConfig.getInstance(APCore.getContext()).getReportApi();

        new AsyncTask<Void, Void, List<TrackRecord>>() {

            @Override
            protected List<TrackRecord> doInBackground(Void... params) {
                // Reading and clearing happen in the same task. Records saved after the clear wait
                // for the next cycle. The drained batch survives only through the in-memory list,
                // which reportFailed writes back.
                TrackStore db = TrackStore.getInstance();
                List<TrackRecord> reportDataList = null;
                if (db != null) {
                    reportDataList = db.getAll();
                    // clear data
                    db.clear();
                }
                return reportDataList;
            }

            @Override
            protected void onPostExecute(final List<TrackRecord> reportDataList) {
                super.onPostExecute(reportDataList);
                final TrackConfig trackConfig = TrackConfig.getInstance(APCore.getContext());
                if (reportDataList != null && reportDataList.size() != 0) {
                    LogUtils.i(TAG, "waiting to be reported data size: " + reportDataList.size());

                    // build json
                    List<Map<String, Object>> reportList = new ArrayList<>();

                    // Each record becomes {type, code, ts, payload: {tag, msg, info}}, and the
                    // whole list is sent under the "trackings" key.
                    for (TrackRecord trackRecord : reportDataList) {
                        Map<String, Object> payload = new HashMap<>();
                        payload.put("tag", trackRecord.getTag());
                        payload.put("msg", trackRecord.getMsg());
                        payload.put("info", trackRecord.getInfo());

                        Map<String, Object> dataItem = new HashMap<>();
                        dataItem.put("type", trackRecord.getType());
                        dataItem.put("code", trackRecord.getCode());
                        dataItem.put("ts", trackRecord.getTimestamp());
                        dataItem.put("payload", payload);
                        reportList.add(dataItem);
                    }

                    Map<String, Object> requestParams = new HashMap<>();
                    requestParams.put("trackings", reportList);

                    CoreUtils.requestAPI(APCore.getContext(), reportAPI, true, requestParams, new VolleyListener() {
                        @Override
                        public void success(Object response) {

                            // The cast assumes requestAPI delivers the body as a String.
                            handleResponse((String) response);
                        }

                        @Override
                        public void before() {
                        }

                        public void handleResponse(String response) {
                            try {
                                JSONObject responseInfo = new JSONObject(response);
                                int serverCode = JSONUtils.getInt(responseInfo, "code");
                                // Success is decided only by the "code" field in the JSON body.
                                // Any other value, or a body that is not JSON, re-saves the batch.
                                boolean success = serverCode == 200;
                                if (success) {
                                    // report success
                                    LogUtils.i(TAG, "report success.");
                                } else {
                                    reportFailed("server response code not equal 200");
                                }
                            } catch (JSONException e) {
                                reportFailed("server response msg not json format");
                            }
                        }

                        // Writes the drained batch back into the store so it is sent on the next
                        // cycle. Any records saved in the meantime stay alongside it.
                        private void reportFailed(String error) {
                            LogUtils.i(TAG, "track report failed:" + error);
                            new AsyncTask<Void, Void, Void>() {
                                protected Void doInBackground(Void... params) {
                                    // resave report fail data
                                    LogUtils.i(TAG, "resave report failed track data: " + reportDataList.size());
                                    TrackStore db = TrackStore.getInstance();
                                    if (db != null) {
                                        db.saveAll(reportDataList);
                                        LogUtils.i(TAG, "data need to be reported after resave: " + db.getAll().size());
                                    }
                                    return null;
                                }

                                protected void onPostExecute(Void result) {
                                    super.onPostExecute(result);
                                }
                            }.execute();
                        }

                        @Override
                        public void error(String msg) {
                            reportFailed(msg);
                        }

                        @Override
                        public void cancel() {
                        }

                        // Rescheduling happens only here on the upload path, so the periodic loop
                        // continues only if requestAPI calls after().
                        @Override
                        public void after() {
                            // after report success or failure, schedule the next report after the configured interval
                            reportHandler.sendEmptyMessageDelayed(MSG_REPORT, trackConfig.getReportInterval() * MILLIS_PER_SECOND);
                        }
                    });
                } else {
                    LogUtils.i(TAG, "no data need to be reported,finish");
                    // An empty store still reschedules, keeping the loop alive while there is
                    // nothing to send.
                    reportHandler.sendEmptyMessageDelayed(MSG_REPORT, trackConfig.getReportInterval() * MILLIS_PER_SECOND);
                    LogUtils.i(TAG, "track interval：" + trackConfig.getReportInterval());
                }
            }
        }.execute();
    }

}
