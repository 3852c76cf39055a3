/*
 * Looks up a user's profile through API.post with request code 805125 and turns the reply into a
 * UserModel for the callback. There is one shared instance and no caching, so each lookup posts
 * again.
 */
package com.garmetro.tbay.liteav.trtccalling.model.impl.base;

import com.alibaba.fastjson.JSON;
import com.garmetro.tbay.home.bean.ErrorDataBean;
import com.garmetro.tbay.home.bean.UserinfoDataBean;
import com.garmetro.tbay.liteav.basic.UserModel;
import com.garmetro.tbay.utils.API;
import com.garmetro.tbay.utils.Env;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Looks up a call party's name and picture (805125).
 */
public class CallingInfoManager {
    public interface UserCallback {
        void onSuccess(UserModel data);

        void onFailed(int code, String msg);
    }

    private static final CallingInfoManager instance = new CallingInfoManager();

    public static CallingInfoManager getInstance() {
        return instance;
    }

    public void getUserInfoByUserId(String userId, UserCallback callback) {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("userId", userId);
        API.post(805125, params, new API.WhenDone() {
            @Override
            public void onSuccess(String response) {
                // The same response is parsed twice: once for the error fields, once for the
                // profile data.
                ErrorDataBean errorDataBean = JSON.parseObject(response, ErrorDataBean.class);
                UserinfoDataBean userinfoDataBean = JSON.parseObject(response, UserinfoDataBean.class);
                if (!errorDataBean.valid() || userinfoDataBean.getData() == null) {
                    String code = errorDataBean.getErrorCode();
                    // The server code becomes an int only when it is integer text; "-5" gives -5,
                    // while "E01" or null gives -1. A reply that is valid but has no data reports
                    // "unknown user <id>".
                    callback.onFailed(code != null && code.matches("-?\\d+") ? Integer.parseInt(code) : -1,
                            errorDataBean.valid() ? "unknown user " + userId : errorDataBean.getErrorInfo());
                    return;
                }
                UserinfoDataBean.DataBean data = userinfoDataBean.getData();
                UserModel user = new UserModel();
                user.userId = userId;
                user.userName = data.getNickname();
                // A null photo leaves the avatar null, so image loaders fall back to their default
                // picture.
                user.userAvatar = data.getPhoto() == null ? null : Env.image + data.getPhoto();
                callback.onSuccess(user);
            }

            @Override
            public void onError(String response) {
                // Transport failures carry no numeric code, so -1 goes with the raw response text.
                callback.onFailed(-1, response);
            }
        });
    }
}
