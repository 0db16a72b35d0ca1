package com.zaltevio.addwatermark.request;

import com.zaltevio.addwatermark.bean.RepairBody;
import com.zaltevio.addwatermark.bean.RepairResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The online repair service: it fills the given rectangles of a picture from their surroundings.
 */
public interface AppService {
    @POST("service/picture/repair")
    Call<RepairResponse> toRepair(@Body RepairBody body);
}
