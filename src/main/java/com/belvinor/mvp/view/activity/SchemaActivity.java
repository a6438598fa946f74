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
        Intent closeIntent = new Intent(closeReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(closeIntent);

        handleSchemaIntent();
    }

    private void handleSchemaIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Without a data URI nothing is started and finish() is not called.
        if (uri != null) {
            try {
                String gamePathValue = uri.getQueryParameter("gamePath");
                gamePathValue= TextUtils.isEmpty(gamePathValue)?"":gamePathValue;
                // "_janus_" stands in for '&' inside the game path, so the path does not split the
                // outer query. Example: "a?x=1_janus_y=2" becomes "a?x=1&y=2".
                gamePathValue = gamePathValue.replaceAll("_janus_", "&");
                String gameFrom = uri.getQueryParameter("gameFrom");
                String gameTitle = uri.getQueryParameter("gameTitle");
                //打开游戏页面
                if(!TextUtils.isEmpty(gamePathValue)){
                    Intent it = new Intent(this,LivePlayerActivity.class);
                    it.putExtra("path",gamePathValue);
                    it.putExtra("title",gameTitle);
                    it.putExtra("from",gameFrom);
                    it.putExtra("playerType","game");
                    ConstParams.getInstance().setGamePath(gamePathValue);
                    ConstParams.getInstance().setGameTitle(gameTitle);
                    ConstParams.getInstance().setGameFrom(gameFrom);
                    ConstParams.getInstance().setGamePlayerType("game");
                    startActivity(it);
                }else{
                    shareUrl = "";
                    shareName = "";
                    defaultIndex = 0;
                    String mCurentItem = uri.getQueryParameter("mCurentItem");
                    // Integer.parseInt throws on a missing or non-numeric value. The same holds
                    // for mCurentTvIndex, televisionId, columnId, classificationId, televisionType
                    // and both size parameters, and any of them sends control to the catch block.
                    itemIndex = Integer.parseInt(mCurentItem);
                    //频道类型index
                    String mCurentTvIndex = uri.getQueryParameter("mCurentTvIndex");
                    tvIndex = Integer.parseInt(mCurentTvIndex);

                    //tvModel数据部分
                    // televisionId
                    String televisionId = uri.getQueryParameter("televisionId");
                    int TVId = Integer.parseInt(televisionId);
                    // columnId
                    String columnId = uri.getQueryParameter("columnId");
                    int CId = Integer.parseInt(columnId);
                    // classificationId
                    String classificationId = uri.getQueryParameter("classificationId");
                    int ClaId = Integer.parseInt(classificationId);
                    // columnName
                    String columnName = uri.getQueryParameter("columnName");
                    String ColumnName = columnName;
                    // classificationName
                    String classificationName = uri.getQueryParameter("classificationName");
                    String ClassificationName = classificationName;
                    // name
                    String name = uri.getQueryParameter("name");
                    String Name = name;
                    // subTitle
                    String subtitle = uri.getQueryParameter("subtitle");
                    String Subtitle = subtitle;
                    // ColumnFileCode
                    String columnFileCode = uri.getQueryParameter("columnFileCode");
                    String FileCode = columnFileCode;
                    // code
                    String code = uri.getQueryParameter("code");
                    String Code = code;
                    // icon
                    String icon = uri.getQueryParameter("icon");
                    String ICON = icon;
                    // key
                    String key = uri.getQueryParameter("key");
                    String KEY = key;
                    // televisionType
                    String televisionType = uri.getQueryParameter("televisionType");
                    int TVType = Integer.parseInt(televisionType);
                    // playerType
                    String playerType = uri.getQueryParameter("playerType");
                    // extra
                    String extra = uri.getQueryParameter("extra");
                    // remark
                    String remark = uri.getQueryParameter("remark");
                    // sourceUlList
                    List<String> sourceUlList = new ArrayList<>();
                    String sourceUrlSize = uri.getQueryParameter("sourceUrlSize");
                    int paramCount = uri.getQueryParameterNames().size();
                    // The declared size is capped at the number of distinct parameter names, so a
                    // huge value cannot cause a huge loop. Example: sourceUrlSize=1000000 with 20
                    // parameters runs 20 times. A negative size runs zero times.
                    int UrlSize = Math.min(Integer.parseInt(sourceUrlSize), paramCount);
                    for (int i = 0; i < UrlSize; i++) {
                        // Items are read as sourceUrlItem0, sourceUrlItem1 and so on. A missing
                        // item is added as null, so positions stay aligned.
                        String sourceUrlItem = uri.getQueryParameter("sourceUrlItem" + i);
                        sourceUlList.add(sourceUrlItem);
                    }
                    // sourceCodeList
                    List<String> sourceCodeList = new ArrayList<>();
                    String sourceCodeSize = uri.getQueryParameter("sourceCodeSize");
                    int codeSize = Math.min(Integer.parseInt(sourceCodeSize), paramCount);
                    for (int i = 0; i < codeSize; i++) {
                        String sourceCodeItem = uri.getQueryParameter("sourceCodeItem" + i);
                        sourceCodeList.add(sourceCodeItem);
                    }

                    this.tvModel = new TvModel();
                    // setData takes Code and ICON before FileCode, which is a different order from
                    // the parsing above.
                    this.tvModel.setData(TVId, CId, ClaId, ColumnName, ClassificationName, Name, Subtitle, Code, ICON, FileCode, KEY, TVType, sourceUlList, sourceCodeList, extra, remark);

                    Intent intent2 = new Intent(this, LivePlayerActivity.class);
                    intent2.putExtra("mCurentItem", itemIndex);
                    intent2.putExtra("mCurentTvIndex", tvIndex);
                    intent2.putExtra("model", tvModel);
                    intent2.putExtra("playerType", playerType);
                    intent2.putExtra("type","share");
                    //分享参数存储
                    ConstParams.getInstance().setCurrentTvIndex(tvIndex);
                    ConstParams.getInstance().setCurrentItemIndex(itemIndex);
                    ConstParams.getInstance().setTvModel(tvModel);
                    ConstParams.getInstance().setGamePlayerType(playerType);
                    startActivity(intent2);
                }
                // Reached only after a successful start. If an exception is thrown, this screen
                // stays open showing the toast.
                finish();
            } catch (Exception e) {
                TVToast.show(this,"无法进入播放页,请联系客服");
            }
        }
    }
}
