/*
 * Parses the version-check reply on OkHttp's background thread and posts a RequiredVersionDialog
 * with the parsed values to the main looper, which decides what to show.
 */
package sync;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.AppVersionInfo;
import app.model.ServiceStatus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * onFailure ignores transport failures, so a failed request shows no dialog.
 */
public class VersionResponseHandler implements Callback {
    public final VersionCheckHost host;

    public VersionResponseHandler(VersionCheckHost host) {
        this.host = host;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            String body = response.body().string();
            JSONObject jsonParam = new JSONObject(body);

            // --- Parsing "android_app_version" ---
            AppVersionInfo versionInfo = null;
            // android_app_version and cep_status are both required. If either is missing, or the
            // body is not a JSON object, the outer catch logs the error and nothing is posted.
            JSONObject versionObj = jsonParam.getJSONObject("android_app_version");

            // A bad requiredVersion only leaves versionInfo null; the status part is still parsed
            // and posted.
            try {
                int requiredVersion =  versionObj.getInt("requiredVersion");
                String message = null;

                // Check if key exists and value is not JSONObject.NULL
                if (versionObj.has("message") && !versionObj.isNull("message")) {
                    message = versionObj.getString("message");
                }

                versionInfo = new AppVersionInfo(requiredVersion, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ServiceStatus cepStatus = ServiceStatus.fromJson(jsonParam.getJSONObject("cep_status"));

            // The dialog is built on the main thread, so the work is handed to the main looper
            // instead of running here.
            new Handler(Looper.getMainLooper()).post(
                    new RequiredVersionDialog(host, versionInfo, cepStatus)
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
