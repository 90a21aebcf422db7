/*
 * Shows a splash screen that picks an API host, then plays ad images before leaving. onCreate
 * either asks the default host (a Base64-decoded application constant) for a host list, or asks
 * the host stored under the "URL" preference first and falls back to the default on failure. Each
 * listed host is pinged with GetIPtry, and the fastest responder is saved in the "URL" and "Time"
 * preferences. WelcomeHome is then fetched to fill the ConvenientBanner, and three seconds later
 * the handler opens either WebActivity or MainActivity. Any failure along the way goes straight to
 * MainActivity.
 */
package com.stx.xhb.dmgameapp.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.stx.xhb.dmgameapp.DmgApplication;
import com.stx.xhb.dmgameapp.R;
import com.stx.xhb.dmgameapp.WebActivity;
import com.stx.xhb.dmgameapp.bean.AdModel;
import com.stx.xhb.dmgameapp.bean.HostListMode;
import com.stx.xhb.dmgameapp.bean.HostModel;
import com.stx.xhb.dmgameapp.bean.RequestModel;
import com.stx.xhb.dmgameapp.bean.ResualtModel;
import com.stx.xhb.dmgameapp.bean.WelcomeParamModel;
import com.stx.xhb.dmgameapp.utils.GsonUtil;
import com.stx.xhb.dmgameapp.utils.SharePreUtils;
import com.tencent.tauth.Tencent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 引导图
 */
public class WelcomeActivity extends AppCompatActivity {

    private Tencent mTencent;
    /**
     * Set only by a successful WelcomeHome response; the handler reads it, and the handler is
     * reached only through initView, which runs after that assignment.
     */
    private WelcomeParamModel welcomeParamModel;
    /**
     * Receives the single message posted by initView's delay thread and routes by the WelcomeHome
     * action type: "Go_Url" opens WebActivity with the action value and the host WelcomeHome was
     * fetched from, and anything else goes to MainActivity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips navigation if the activity was destroyed during the three-second wait.
            if (isDestroyed()) {
                return;
            }
            String action_type = welcomeParamModel.getAction_type();
            if (action_type != null && action_type.equals("Go_Url")) {
                Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
                intent.putExtra("Aciton_Value",welcomeParamModel.getAction_value());
                intent.putExtra("baseUrl",intentUrl);
                startActivity(intent);
                finish();
            } else {
                toNextPage();
            }
        }
    };


    ConvenientBanner ads;
    String TAG = "WelcomeActivity";
    String url;
    List<AdModel> adModels = new ArrayList<>();
    boolean isReturn = false;
    /**
     * 1 once the host list was requested from the default host; UpdateUI then builds image URLs
     * from that host instead of the stored one.
     */
    private int baseImage = 0;
    Context context;
    private String baseUrl;
    private HostModel hostModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome2);
        context = this;
        ads = findViewById(R.id.ads);
        // Resetting to 0 marks the timing as unset, so the first GetIPtry response of this launch
        // always records its host, and later ones replace it only when they are as fast or faster.
        SharePreUtils.putLong(context, "Time", 0L);

        String bestUrl = SharePreUtils.getString(context, "URL", "");
        // The default endpoint is built from the decoded application constant; it is also the
        // fallback target when the stored host fails.
        baseUrl = "http://" + new String(Base64.decode(DmgApplication.baseApiUrl, Base64.DEFAULT)) + "/index.php?c=api&a=index";
        if (TextUtils.isEmpty(bestUrl)) {
            //获取iplist
            getBaseUrlToIpList(baseUrl);
        } else {
            //获取最好的ip
            getBestIpList(bestUrl);
        }
    }

    /**
     * Waits three seconds on a background thread so the banner can play, then posts to handler,
     * which navigates on the main thread; an interrupt leaves the screen without navigating.
     */
    private void initView() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    sleep(3000);
                    handler.sendMessage(new Message());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void getBaseUrlToIpList(String baseUrl) {
        // Marks that image URLs must come from the default host for the rest of this screen.
        baseImage = 1;
        RequestModel requestModel = new RequestModel();
        requestModel.setApi("GetIPList");
        OkHttpUtils.post().url(baseUrl).params(requestModel.getMap()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure on the default host has no further fallback, so the app moves
                // on to MainActivity.
                toNextPage();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    ResualtModel resualtModel = new Gson().fromJson(response, ResualtModel.class);
                    if (resualtModel.getCode() == 100) {
                        String params = resualtModel.getParams();
                        // The params field is Base64-encoded twice; both layers are removed before
                        // the JSON is parsed into HostModel, whose host field holds a JSON list of
                        // HostListMode.
                        params = new String(Base64.decode(Base64.decode(params, Base64.DEFAULT), Base64.DEFAULT));
                        hostModel = GsonUtil.GsonToBean(params, HostModel.class);
                        ArrayList<HostListMode> hostMode = GsonUtil.fromJsonList(hostModel.getHost(), HostListMode.class);
                        synchronized (this) {
                            for (HostListMode hostListMode : hostMode) {
                                // Each iteration overwrites the shared startTime just before its
                                // ping is sent; getIPtry's responses subtract whatever value it
                                // holds when they arrive.
                                startTime = System.currentTimeMillis();
                                getIPtry("http://" + hostListMode.getHost() + "/index.php?c=api&a=index");
                            }
                        }
                        isReturn = true;
                        // The pings complete asynchronously, so this read sees only what responses
                        // have stored so far; if none has, WelcomeHome is asked of the default
                        // host.
                        String currentHost = SharePreUtils.getString(context, "URL", "");
                        if (TextUtils.isEmpty(currentHost)) {
                            getWelcomeHome(baseUrl);
                        } else {
                            getWelcomeHome(currentHost);
                        }


                    } else {
                        toNextPage();
                    }
                } catch (Exception e) {
                    toNextPage();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic page turning when the screen goes away.
        ads.stopTurning();
        ads.removeAllViews();

    }

    /**
     * Same host-list flow as getBaseUrlToIpList, but against the stored host. An error or a
     * non-100 code retries through the default host, while a parse exception goes straight to
     * MainActivity. It leaves baseImage at 0, so images are loaded from the stored host.
     */
    private void getBestIpList(String url) {
        RequestModel requestModel = new RequestModel();
        requestModel.setApi("GetIPList");
        OkHttpUtils.post().url(url).params(requestModel.getMap()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                getBaseUrlToIpList(baseUrl);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    ResualtModel resualtModel = new Gson().fromJson(response, ResualtModel.class);
                    if (resualtModel.getCode() == 100) {
                        String params = resualtModel.getParams();
                        params = new String(Base64.decode(Base64.decode(params, Base64.DEFAULT), Base64.DEFAULT));
                        hostModel = GsonUtil.GsonToBean(params, HostModel.class);
                        ArrayList<HostListMode> hostMode = GsonUtil.fromJsonList(hostModel.getHost(), HostListMode.class);
                        synchronized (this) {
                            for (HostListMode hostListMode : hostMode) {
                                startTime = System.currentTimeMillis();
                                getIPtry("http://" + hostListMode.getHost() + "/index.php?c=api&a=index");
                            }
                        }

                        String currentHost = SharePreUtils.getString(context, "URL", "");
                        if (TextUtils.isEmpty(currentHost)) {
                            getWelcomeHome(baseUrl);
                        } else {
                            getWelcomeHome(currentHost);
                        }


                    } else {
                        getBaseUrlToIpList(baseUrl);
                    }
                } catch (Exception e) {
                    toNextPage();
                }
            }
        });
    }

    long startTime;
    long endTime;

    /**
     * Times a GetIPtry call to one candidate host and keeps that host when it beats the recorded
     * time. Example: responses taking 120 ms and then 80 ms store 120 and then 80, with the second
     * URL; a later 150 ms response changes nothing. Failures are ignored, so a host that cannot be
     * reached is never stored.
     */
    private void getIPtry(String url) {
        RequestModel requestModel = new RequestModel();
        requestModel.setApi("GetIPtry");
        OkHttpUtils.post().url(url).params(requestModel.getMap()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                endTime = System.currentTimeMillis();
                long spendTime = endTime - startTime;
                // A stored Time of 0 means nothing has been recorded yet; ties also replace the
                // stored host.
                if (SharePreUtils.getLong(context, "Time", 0) >= spendTime || SharePreUtils.getLong(context, "Time", 0) == 0) {
                    SharePreUtils.putLong(context, "Time", spendTime);
                    SharePreUtils.putString(context, "URL", url);
                }
            }
        });
    }

    private String intentUrl;

    private void getWelcomeHome(String baseUrl) {
        RequestModel requestModel = new RequestModel();
        requestModel.setApi("WelcomeHome");
        // Remembered so the handler can pass the host WelcomeHome came from to WebActivity.
        intentUrl = baseUrl;
        OkHttpUtils.post().url(baseUrl).params(requestModel.getMap()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toNextPage();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    ResualtModel resualtModel = new Gson().fromJson(response, ResualtModel.class);
                    if (resualtModel.getCode() == 100) {
                        welcomeParamModel = GsonUtil.GsonToBean(resualtModel.getParams(), WelcomeParamModel.class);

                        List<AdModel> adModels1 = GsonUtil.fromJsonList(welcomeParamModel.getAds(), AdModel.class);
                        // adModels is the list handed to the banner and read by UpdateUI; this
                        // call appends to it.
                        adModels.addAll(adModels1);
                        // Fewer ads turn more slowly: one page every 3000 ms for one ad, every
                        // 1500 ms for two, and every 1000 ms for three or more or for none. All of
                        // this plays within initView's three-second wait.
                        if (adModels1.size() == 1) {
                            ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, adModels).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focus}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).startTurning(3000);
                        } else if (adModels1.size() == 2) {
                            ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, adModels).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focus}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).startTurning(1500);
                        } else {
                            ads.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, adModels).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focus}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT).startTurning(1000);
                        }
                        // The navigation timer starts only after a successful WelcomeHome
                        // response; every failure path navigates at once instead.
                        initView();
                    } else {
                        toNextPage();
                    }
                } catch (Exception e) {
                    toNextPage();
                }
            }
        });
    }


    /**
     * Banner page holder: createView makes one stretched ImageView per page, and UpdateUI loads
     * that page's ad image into it with Picasso.
     */
    public class LocalImageHolderView implements Holder<AdModel> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdModel data) {
            // Reads the ad from adModels by position; it does not use the data argument.
            AdModel model = adModels.get(position);
            String currentHost = SharePreUtils.getString(context, "URL", "");
            String[] strs = currentHost.split("/");
            String url;
            if (baseImage == 1) {
                url = "http://" + new String(Base64.decode(DmgApplication.baseApiUrl, Base64.DEFAULT)) + "/Uploads/" + model.getImageurl();
            } else {
                url = "http://" + strs[2] + "/Uploads/" + model.getImageurl();
            }
            Log.e(TAG, "UpdateUI: " + url);
            Picasso.with(context).load(url).into(imageView);

        }
    }

    /**
     * Common exit for every failure and for the default action: opens MainActivity and finishes
     * this screen, so Back does not return to it.
     */
    public void toNextPage() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
