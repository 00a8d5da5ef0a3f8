/*
 * Serves each interface call by creating a MarketingLibraryStub from ApiClient, queuing the
 * request, and turning the reply into a call on the caller's RPSResponse. For the list-shaped
 * replies of getMarketingLibrary and getVideoFilePath, only the first element is used. downloadPdf
 * keeps PDFs in the app cache directory under the given file name: when that file already exists
 * it skips the network, and otherwise saveFile writes the body inside an AsyncTask. The methods
 * share no state except the log tag.
 */
package com.dalroza.enterprise.server.components.marketinglibrary.bo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.marketinglibrary.api.MarketingLibrary;
import com.dalroza.enterprise.server.components.marketinglibrary.model.MarketingLibs;
import com.dalroza.enterprise.server.components.marketinglibrary.model.SummaryRequest;
import com.dalroza.enterprise.server.components.marketinglibrary.model.SummaryResponse;
import com.dalroza.enterprise.server.components.marketinglibrary.model.VideoFilePathData;
import com.dalroza.enterprise.server.components.marketinglibrary.stub.MarketingLibraryStub;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit-backed implementation. Callbacks run wherever Retrofit delivers them; downloadPdf's
 * save step reports back on the main thread.
 */
public class MarketingLibraryBO implements MarketingLibrary {

    private static final String TAG = MarketingLibraryBO.class.getSimpleName();

    @Override
    public void getMarketingLibrary(Context context, String authToken,
                                    final RPSResponse<MarketingLibs> response) {

        // A new stub is created from ApiClient on each call.
        ApiClient.getClient(context).create(MarketingLibraryStub.class)
                .getMarketingLibrary(authToken)
                .enqueue(new Callback<List<MarketingLibs>>() {
                    @Override
                    public void onResponse(Call<List<MarketingLibs>> call,
                                           Response<List<MarketingLibs>> responseData) {

                        // Retrofit gives a null body for a non-2xx reply, so HTTP errors also end
                        // up in the empty-list branch.
                        List<MarketingLibs> responses = responseData.body();
                        if (null != responses && !responses.isEmpty()) {
                            MarketingLibs data = responses.get(0);

                            // The check ignores case, so both "SUCCESS" and "Success" are passed
                            // on as results.
                            if (data.getStatus()
                                    .equalsIgnoreCase("success")) {

                                response.response(data);
                            } else {
                                // Calling onFailure directly means a non-success status is logged
                                // and reaches error(), just as a network failure does.
                                onFailure(call, new Throwable("Server responded with "
                                        + data.getStatus()));
                            }
                        } else {
                            onFailure(call, new Throwable("Returned empty list."));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<MarketingLibs>> call, Throwable t) {
                        Log.e(TAG, t.toString());
                        response.error(t);
                    }
                });
    }

    @Override
    public void downloadPdf(Context context, String authToken, String relativePath,
                            final String fileName, final RPSResponse<String> response) {

        // With fileName "brochure.pdf", dest is the cache directory plus "/brochure.pdf". The
        // cache is keyed by name only, so two URLs saved under one name share a single file.
        final String dest = context.getCacheDir() + File.separator + fileName;
        if (new File(dest).exists()) {
            // On a cache hit, the result is delivered straight away on the caller's thread, before
            // any request is made.
            response.response(dest);
        } else {
            ApiClient.getClient(context).create(MarketingLibraryStub.class)
                    .downloadPdf(authToken, relativePath)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call,
                                               final Response<ResponseBody> responseData) {

                            if (responseData.isSuccessful()) {
                                // Writing the body is blocking I/O, so it runs in doInBackground;
                                // the response callback runs in onPostExecute, on the main thread.
                                new AsyncTask<Void, Void, Boolean>() {
                                    @Override
                                    protected Boolean doInBackground(Void... voids) {
                                        return saveFile(responseData.body(), dest);
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean saved) {
                                        if (saved) {
                                            Log.d(TAG, "File save complete:" + dest);
                                            response.response(dest);
                                        } else {
                                            // A failed save is reported through response(null),
                                            // not error(), so callers must check for a null path.
                                            response.response(null);
                                            Log.d(TAG, "File save failed:" + dest);
                                        }
                                    }
                                }.execute();
                            } else {
                                onFailure(call, new Throwable("File download failed:"
                                        + responseData.errorBody()));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            response.error(t);
                        }
                    });
        }
    }

    @Override
    public void saveOrUpdateMeetingSummary(Context context, String authToken,
                                           SummaryRequest request,
                                           final RPSResponse<List<SummaryResponse>> response) {

        ApiClient.getClient(context).create(MarketingLibraryStub.class)
                .saveOrUpdateMeetingSummary(authToken, request)
                .enqueue(new Callback<List<SummaryResponse>>() {
                    @Override
                    public void onResponse(Call<List<SummaryResponse>> call,
                                           Response<List<SummaryResponse>> responseData) {

                        if (responseData.isSuccessful()) {
                            response.response(responseData.body());
                        } else {
                            // A non-2xx reply becomes an error with the fixed message "Save
                            // Failed"; the server's error body is not passed on.
                            onFailure(call, new Throwable("Save Failed"));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<SummaryResponse>> call, Throwable t) {
                        response.error(t);
                    }
                });
    }

    @Override
    public void getVideoFilePath(Context context, String code, final RPSResponse<VideoFilePathData> response) {
        // The Authorization header comes from Utils.getHeader(context), not from a parameter.
        ApiClient.getClient(context).create(MarketingLibraryStub.class)
                .getVideoFilePath(Utils.getHeader(context), code).enqueue(new Callback<List<VideoFilePathData>>() {

            @Override
            public void onResponse(Call<List<VideoFilePathData>> call, Response<List<VideoFilePathData>> resp) {
                VideoFilePathData videoFilePathData;
                List<VideoFilePathData> responses = resp.body();
                if (responses != null && responses.size() > 0) {
                    videoFilePathData = responses.get(0);
                    if (videoFilePathData != null) {
                        String status = videoFilePathData.getStatus();
                        // This comparison is case-sensitive and uses the statusSuccess string
                        // resource. A null status goes to the else branch.
                        if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                            response.response(videoFilePathData);
                        } else {
                            videoFilePathData.setMessage(videoFilePathData.getMessage());
                            // A non-success status is still delivered through response(), not
                            // error(), so callers must read the status and message themselves.
                            response.response(videoFilePathData);
                        }
                    }
                } else {
                    // A null or empty body, which includes every non-2xx reply, yields a new
                    // object carrying only the HTTP reason phrase as its message.
                    videoFilePathData = new VideoFilePathData();
                    videoFilePathData.setMessage(resp.message());
                    response.response(videoFilePathData);
                }
            }

            @Override
            public void onFailure(Call<List<VideoFilePathData>> call, Throwable t) {
                Log.e(TAG, t.toString());
                response.error(t);
            }
        });

    }

    /**
     * Copies the body to dest in 4096-byte chunks. It returns true only after the full copy and
     * flush; on a failure the partial file is deleted, so it is downloaded again next time.
     */
    private boolean saveFile(ResponseBody body, String dest) {
        try {
            File destinationFile = new File(dest);
            // createNewFile returns false rather than throwing when the file already exists. An
            // IOException from it goes to the outer catch.
            destinationFile.createNewFile();
            InputStream is = null;
            OutputStream os = null;
            try {
                byte[] buffer = new byte[4096];
                is = body.byteStream();
                os = new FileOutputStream(destinationFile);

                while (true) {
                    int read = is.read(buffer);

                    // read() returns -1 only at the end of the stream. A read of 0 bytes simply
                    // loops again.
                    if (read == -1) {
                        break;
                    }

                    // Only the bytes just read are written. A 10000-byte body is written as 4096,
                    // then 4096, then 1808 bytes.
                    os.write(buffer, 0, read);
                }

                // The flush happens before reporting success, and the finally block still closes
                // both streams afterward.
                os.flush();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block also runs after "return true". If close() throws here, that
                // return is discarded, and the outer catch deletes the file and returns false.
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            }

            // This line is reached only after one of the inner catches. It removes the partial
            // file so that the cache check does not treat it as complete.
            destinationFile.delete();
            return false;
        } catch (IOException e) {
            // This path covers exceptions from createNewFile or close(). It rebuilds the File from
            // dest because destinationFile is out of scope here.
            new File(dest).delete();
            return false;
        }
    }
}
