/*
 * Turns Retrofit responses and JSON error bodies into text and user-facing messages. Callers read
 * a successful body with responseYesSuccessful, or pass a failed response to
 * responseNotSuccessful, which reads the error body and shows a message through CommonUtils.
 * Message text comes from a fixed map of status codes to keys, or from the server's JSON "error"
 * value. checkJsonErrorBody and getJsonErrorBody pull text out of an already parsed JSON body.
 * getHttpCodeError resolves strings through the application-wide MyApplication instance rather
 * than a passed-in Context.
 */
package com.zalnoro.helper;

import android.content.Context;

import com.zalnoro.MyApplication;
import com.zalnoro.R;
import com.zalnoro.helper.keys.HTTPKeys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class ServerResponseHandler {


    /**
     * Resolves a string resource through the application singleton, so it needs no Context but
     * does need MyApplication.getInstance() to be set.
     */
    public static String getString(int resId) {
        return MyApplication.getInstance().getString(resId);
    }


    /**
     * Only 400, 401, 403, 404 and 500 have resource strings; any other code, such as 502, yields
     * the literal "Error".
     */
    public static String getHttpCodeError(int code) {
        String errorMessage;
        switch (code) {
            case 400:
                errorMessage = getString(R.string.https_400_error);
                break;
            case 401:
                errorMessage = getString(R.string.http_401_error);
                break;
            case 403:
                errorMessage = getString(R.string.http_403_error);
                break;
            case 404:
                errorMessage = getString(R.string.http_404_error);
                break;
            case 500:
                errorMessage = getString(R.string.http_500_error);
                break;
            default:
                errorMessage = "Error";
        }
        return errorMessage;
    }

    /**
     * When the body has an "error" key, its value is handed to getJsonErrorBody together with the
     * whole object. Otherwise the top-level "message" is used, or "" if it is absent. An exception
     * leaves the result as "".
     */
    public static String checkJsonErrorBody(JSONObject result) {
        String message = "";
        try {

            if (result.has("error")) {
                Object error = result.get("error");
                message = getJsonErrorBody(error, result);
            } else {
                message = result.optString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * The success body is preferred over the error body, and only its first line is returned. It
     * returns null when there is no body at all or reading fails.
     */
    public static String getResponseBody(Response<ResponseBody> response) {
        BufferedReader reader = null;
        try {

            if (response.body() != null) {
                reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
            } else if (response.errorBody() != null) {
                reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
            }
            if (reader != null) {
                return reader.readLine();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * mainResult is read only when an error object has no "message" of its own; it then supplies
     * the top-level "message" instead.
     */
    public static String getJsonErrorBody(Object result, JSONObject mainResult) {

        try {
            // For an error object the result is always three lines: field, name, message, with any
            // missing part empty. For example {"field":"email","message":"taken"} gives
            // "email\n\ntaken".
            if (result instanceof JSONObject) {
                JSONObject errorObject = (JSONObject) result;
                String field = "";
                if (errorObject.has("field")) {
                    field = errorObject.optString("field");
                }
                String message = "";
                String name = "";
                if (errorObject.has("message")) {
                    Object jsonMessage = errorObject.get("message");
                    // A nested message object such as {"name":"n","message":"m"} fills both name
                    // and message; a plain value fills only message.
                    if (jsonMessage instanceof JSONObject) {
                        name = ((JSONObject) jsonMessage).optString("name");
                        message = ((JSONObject) jsonMessage).optString("message");
                    } else {
                        message = errorObject.optString("message");
                    }
                } else {
                    try {
                        message = mainResult.optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return field + "\n" + name + "\n" + message;

            } else if (result instanceof JSONArray) {
                try {
                    JSONArray jsonArray = (JSONArray) result;
                    JSONObject errorObject = jsonArray.getJSONObject(0);
                    return errorObject.optString("message");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for an array that fails, for any error value that is neither object nor array
        // (for example a plain string), and after exceptions.
        return "";
    }

    /**
     * Reads the whole body line by line and appends "\n" after each line, including the last. A
     * null body returns "" without logging.
     */
    public static String responseYesSuccessful(Response<ResponseBody> response) {
        String json = "";

        try {
            if (response.body() == null) {
                return json;
            }
            String line;
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(response.body().byteStream()));
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            json = sb.toString();

            PrintLog.v("Retrofit", "Response is Successful ");
            PrintLog.v("Retrofit", "Got Status Code retrofit " + response.code());
            PrintLog.v("Retrofit", "Got Response String retrofit " + json);

        } catch (IOException e) {
            PrintLog.v("", "IO IOException" + e.toString());
        }
        return json;
    }

    /**
     * Does nothing for a successful response. It reports exactly one message per failure, except
     * when the JSON "error" value is neither an object nor an array, in which case nothing is
     * shown.
     */
    public static void responseNotSuccessful(Response<ResponseBody> response, Context context) {

        try {
            if (!response.isSuccessful()) {
                try {
                    String line = "";
                    StringBuilder sb = new StringBuilder();
                    String json = "";


                    // A null error body throws here; the inner catch(Exception) then shows
                    // HTTP_SOME_OTHER_ERROR.
                    BufferedReader br = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    json = sb.toString();

                    PrintLog.v("Retrofit", "Response is not Successful ");
                    PrintLog.v("Retrofit", "Got Status Code retrofit " + response.code());
                    PrintLog.v("Retrofit", "Got Response String retrofit " + json);

                    // These status codes map straight to fixed HTTPKeys messages and the body is
                    // ignored. Others, such as 400 and 403, fall through to JSON parsing.
                    if (response.code() == 401) {
                        PrintLog.v("Retrofit", "response.code() == 401 ");
                        CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_UN_AUTHORISED_ACCESS);

                    } else if (response.code() == 404) {
                        PrintLog.v("Retrofit", "response.code() == 404 ");
                        CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_PAGE_NOT_FOUND);

                    } else if (response.code() == 405) {
                        PrintLog.v("Retrofit", "response.code() == 405 ");
                        CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_RESOURCE_NOT_ALLOWED);

                    } else if (response.code() == 408) {
                        PrintLog.v("Retrofit", "response.code() == 408 ");
                        CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_REQUEST_TIME_OUT);

                    } else if (response.code() == 500) {
                        PrintLog.v("Retrofit", "response.code() == 500 ");
                        CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_INTERNAL_SERVER_ERROR);

                    } else if (response.code() == 504) {
                        PrintLog.v("Retrofit", "response.code() == 504 ");
                        CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_GATE_WAY_TIME_OUT);

                    } else if (response.code() == 598) {
                        PrintLog.v("Retrofit", "response.code() == 598 ");
                        CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_NETWORK_READ_TIME_OUT);

                    } else if (response.code() == 599) {
                        PrintLog.v("Retrofit", "response.code() == 599 ");
                        CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_NETWORK_CONNECT_TIME_OUT);

                    } else {

                        if (!json.equals("")) {

                            JSONObject body = new JSONObject(json);
                            // body.get throws when there is no "error" key, so such a body ends in
                            // the generic-error catch below. getString likewise throws if the
                            // chosen entry has no "message".
                            Object errorObject = body.get("error");
                            if (errorObject instanceof JSONObject) {
                                String message = body.getJSONObject("error").getString("message");
                                CommonUtils.showMessageFromServer(context, message);

                            } else if (errorObject instanceof JSONArray) {
                                String message = body.getJSONArray("error").getJSONObject(0).getString("message");
                                CommonUtils.showMessageFromServer(context, message);
                            }

                        } else {

                            PrintLog.v("Retrofit", " TEST ");

                            CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_SOME_OTHER_ERROR);
                        }
                    }

                } catch (IOException e) {

                    CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_SOME_OTHER_ERROR);

                    PrintLog.v("Retrofit", "IO IOException" + e.toString());
                } catch (Exception e) {

                    CommonUtils.showErrorMessageHTTP(context, HTTPKeys.HTTP_SOME_OTHER_ERROR);

                    PrintLog.v("Retrofit", "Exception" + e.toString());
                }
            }
        } catch (Exception e) {
            // Only logs. The inner catches already show a message for read and parse failures.
            PrintLog.v("Retrofit", "Some Exception  " + e.toString());
        }
    }


}
