/*
 * Declares four asynchronous marketing-library operations. None of them returns a value: each
 * result or failure comes back through the RPSResponse passed in, with response() for a result and
 * error() for a failure. The implementation shown queues each request and answers from its network
 * callback; downloadPdf can also answer at once from a cached file.
 */
package com.dalroza.enterprise.server.components.marketinglibrary.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.marketinglibrary.model.MarketingLibs;
import com.dalroza.enterprise.server.components.marketinglibrary.model.SummaryRequest;
import com.dalroza.enterprise.server.components.marketinglibrary.model.SummaryResponse;
import com.dalroza.enterprise.server.components.marketinglibrary.model.VideoFilePathData;

import java.util.List;

public interface MarketingLibrary {

    void getMarketingLibrary(Context context, String authToken,
                             RPSResponse<MarketingLibs> response);

    void downloadPdf(Context context, String authToken, String url,
                     String fileName, RPSResponse<String> response);

    void saveOrUpdateMeetingSummary(Context context, String authToken,
                                    SummaryRequest request,
                                    RPSResponse<List<SummaryResponse>> response);

    /**
     * Unlike the other three methods, this one takes no auth token, so the implementation builds
     * the Authorization header itself from the Context.
     */
    void getVideoFilePath(Context context, String code, RPSResponse<VideoFilePathData> response);
}
