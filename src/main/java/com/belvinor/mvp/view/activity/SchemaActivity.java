/*
 * Turns a deep-link URI into a launch of LivePlayerActivity. When a gamePath query parameter is
 * present it opens game mode; otherwise it rebuilds a TvModel from the query parameters for a
 * shared channel. It first broadcasts a request to close an open player. The values put into the
 * intent are also stored in the ConstParams singleton. The page finishes after starting the
 * player, but stays open with a toast if parsing throws.
 */
package com.belvinor.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.commonlib.utils.TVToast;
import com.belvinor.R;
import com.belvinor.constant.ConstParams;
import com.belvinor.mvp.bean.TvModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema跳转页面
 */
public class SchemaActivity extends Activity {

    /**
     * Set only in the share branch of handleSchemaIntent and passed on from there.
     */
    private TvModel tvModel;
    private int itemIndex;
    private int tvIndex;

    private String gameFromValue;
    private String gameTitleValue;
    private String playerTypeValue= "";
    private String shareUrl;
    private String shareName;

    private int defaultIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_schema);

        //关闭TvPlayerActivity2
        String closeReceiver = this.getPackageName() + "CLOSETVPLAYERACTIVITY2";
        // Sent through LocalBroadcastManager, so only receivers in this app's process that
        // registered for this package-prefixed action get it.
        Intent closeIntent = new Intent(closeReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(closeIntent);

        // Runs after the broadcast, so an existing player is told to close before a new one
        // starts.
        handleSchemaIntent();
    }

    private void handleSchemaIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // With no data URI nothing is started and this page is not finished.
        if (uri != null) {
            try {
                String gamePathValue = uri.getQueryParameter("gamePath");
                // A missing gamePath becomes an empty string, so replaceAll can't fail on null and
                // the share branch is taken.
                gamePathValue= TextUtils.isEmpty(gamePathValue)?"":gamePathValue;
                // Each "_janus_" turns back into "&", so gamePath=a_janus_b yields "a&b"; a raw
                // "&" inside one query value would otherwise split it into two parameters.
                gamePathValue = gamePathValue.replaceAll("_janus_", "&");
                String gameFrom = uri.getQueryParameter("gameFrom");
                String gameTitle = uri.getQueryParameter("gameTitle");
                //打开游戏页面
                if(!TextUtils.isEmpty(gamePathValue)){
                    Intent gameIntent = new Intent(this,LivePlayerActivity.class);
                    gameIntent.putExtra("path",gamePathValue);
                    gameIntent.putExtra("title",gameTitle);
                    gameIntent.putExtra("from",gameFrom);
                    gameIntent.putExtra("playerType","game");
                    // The game values are also kept in ConstParams, so they stay reachable beyond
                    // this intent.
                    ConstParams.getInstance().setGamePath(gamePathValue);
                    ConstParams.getInstance().setGameTitle(gameTitle);
                    ConstParams.getInstance().setGameFrom(gameFrom);
                    ConstParams.getInstance().setGamePlayerType("game");
                    startActivity(gameIntent);
                }else{
                    shareUrl = "";
                    shareName = "";
                    defaultIndex = 0;
                    String mCurentItem = uri.getQueryParameter("mCurentItem");
                    // Integer.parseInt throws on a missing or non-numeric value. Any such failure
                    // jumps to the catch, which shows a toast and skips finish.
                    itemIndex = Integer.parseInt(mCurentItem);
                    //频道类型index
                    String mCurentTvIndex = uri.getQueryParameter("mCurentTvIndex");
                    tvIndex = Integer.parseInt(mCurentTvIndex);

                    //tvModel数据部分
                    // televisionId
                    int televisionId = Integer.parseInt(uri.getQueryParameter("televisionId"));
                    // columnId
                    int columnId = Integer.parseInt(uri.getQueryParameter("columnId"));
                    // classificationId
                    int classificationId = Integer.parseInt(uri.getQueryParameter("classificationId"));
                    // columnName
                    String columnName = uri.getQueryParameter("columnName");
                    // classificationName
                    String classificationName = uri.getQueryParameter("classificationName");
                    // name
                    String name = uri.getQueryParameter("name");
                    // subTitle
                    String subtitle = uri.getQueryParameter("subtitle");
                    // ColumnFileCode
                    String columnFileCode = uri.getQueryParameter("columnFileCode");
                    // code
                    String code = uri.getQueryParameter("code");
                    // icon
                    String icon = uri.getQueryParameter("icon");
                    // key
                    String key = uri.getQueryParameter("key");
                    // televisionType
                    int televisionType = Integer.parseInt(uri.getQueryParameter("televisionType"));
                    // playerType
                    String playerType = uri.getQueryParameter("playerType");
                    // extra
                    String extra = uri.getQueryParameter("extra");
                    // remark
                    String remark = uri.getQueryParameter("remark");
                    // sourceUrlList
                    List<String> sourceUrlList = new ArrayList<>();
                    String sourceUrlSize = uri.getQueryParameter("sourceUrlSize");
                    int paramCount = uri.getQueryParameterNames().size();
                    // The loop count is capped by the number of query parameter names. For
                    // example, sourceUrlSize=100 with 20 parameters reads only sourceUrlItem0 to
                    // sourceUrlItem19, and a missing item adds null.
                    int urlSize = Math.min(Integer.parseInt(sourceUrlSize), paramCount);
                    for (int i = 0; i < urlSize; i++) {
                        String sourceUrlItem = uri.getQueryParameter("sourceUrlItem" + i);
                        sourceUrlList.add(sourceUrlItem);
                    }
                    // sourceCodeList
                    List<String> sourceCodeList = new ArrayList<>();
                    String sourceCodeSize = uri.getQueryParameter("sourceCodeSize");
                    // Same cap as for the URL list, using the same parameter count.
                    int codeSize = Math.min(Integer.parseInt(sourceCodeSize), paramCount);
                    for (int i = 0; i < codeSize; i++) {
                        String sourceCodeItem = uri.getQueryParameter("sourceCodeItem" + i);
                        sourceCodeList.add(sourceCodeItem);
                    }

                    this.tvModel = new TvModel();
                    // setData takes code and icon before columnFileCode, which is a different order
                    // from the parsing above.
                    this.tvModel.setData(televisionId, columnId, classificationId, columnName, classificationName, name, subtitle, code, icon, columnFileCode, key, televisionType, sourceUrlList, sourceCodeList, extra, remark);

                    Intent playerIntent = new Intent(this, LivePlayerActivity.class);
                    playerIntent.putExtra("mCurentItem", itemIndex);
                    playerIntent.putExtra("mCurentTvIndex", tvIndex);
                    // The rebuilt TvModel travels as the "model" extra alongside the indices and
                    // playerType; "type" is set to "share" to mark where the launch came from.
                    playerIntent.putExtra("model", tvModel);
                    playerIntent.putExtra("playerType", playerType);
                    playerIntent.putExtra("type","share");
                    //分享参数存储
                    ConstParams.getInstance().setCurrentTvIndex(tvIndex);
                    ConstParams.getInstance().setCurrentItemIndex(itemIndex);
                    ConstParams.getInstance().setTvModel(tvModel);
                    ConstParams.getInstance().setGamePlayerType(playerType);
                    startActivity(playerIntent);
                }
                // Reached only when no exception occurred, in either branch.
                finish();
            } catch (Exception e) {
                // Any exception from parsing or from starting the player ends here. The page is
                // not finished, so it stays on screen behind the toast.
                TVToast.show(this,"无法进入播放页,请联系客服");
            }
        }
    }
}
