package com.belvinor.constant;

import com.belvinor.mvp.bean.TvModel;

import java.util.HashMap;

/**
 * What is playing now, shared by the player screens, the video players and the floating window: the
 * channel and its indexes in the lists, the source line, the position, the kind of playing, and the
 * page a game or a custom source was opened from.
 */
public class ConstParams {

    private static final ConstParams INSTANCE = new ConstParams();

    /** "default" (live), "playback", "vod", "tv", "customTv", "customTvManyLine", "game"... */
    private String playerType = "";
    /** The playing position in ms. */
    private long currentPosition;
    private TvModel tvModel;
    private int currentLine;
    private int currentTvIndex;
    private int currentItemIndex;
    private String title = "";
    private String path = "";
    private String from = "";
    private HashMap<String, String> headers = new HashMap<>();
    private boolean inProjection;
    private boolean smallWindowPlay;
    private boolean black;
    private boolean showed;
    private int type;
    private String playBackUrl;
    private int playBackPageIndex;
    private int playBackIndex;
    private String gamePath;
    private String gameTitle;
    private String gameFrom;
    private String gamePlayerType;

    private ConstParams() {
    }

    public static ConstParams getInstance() {
        return INSTANCE;
    }

    public String getPlayerType() {
        return playerType;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public TvModel getTvModel() {
        return tvModel;
    }

    public void setTvModel(TvModel tvModel) {
        this.tvModel = tvModel;
    }

    public int getCurrentLine() {
        return currentLine;
    }

    public void setCurrentLine(int currentLine) {
        this.currentLine = currentLine;
    }

    public int getCurrentTvIndex() {
        return currentTvIndex;
    }

    public void setCurrentTvIndex(int currentTvIndex) {
        this.currentTvIndex = currentTvIndex;
    }

    public int getCurrentItemIndex() {
        return currentItemIndex;
    }

    public void setCurrentItemIndex(int currentItemIndex) {
        this.currentItemIndex = currentItemIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** The HTTP headers the stream wants. */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    /** Cast to a TV (DLNA). */
    public boolean isInProjection() {
        return inProjection;
    }

    public void setInProjection(boolean inProjection) {
        this.inProjection = inProjection;
    }

    /** isInProjection under the name Kotlin's inProjection property reads. */
    public boolean getInProjection() {
        return inProjection;
    }

    /** Playing in the floating window. */
    public boolean isSmallWindowPlay() {
        return smallWindowPlay;
    }

    public void setSmallWindowPlay(boolean smallWindowPlay) {
        this.smallWindowPlay = smallWindowPlay;
    }

    public boolean isBlack() {
        return black;
    }

    /** The programme guide was shown once. */
    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    /** The kind of film page (vod player). */
    public void setType(int type) {
        this.type = type;
    }

    /** The programme being played back: its address, its page of the guide and its place there. */
    public void setPlayBackData(String lastUrl, int pageIndex, int index) {
        this.playBackUrl = lastUrl;
        this.playBackPageIndex = pageIndex;
        this.playBackIndex = index;
    }

    public void setGamePath(String gamePath) {
        this.gamePath = gamePath;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    public void setGameFrom(String gameFrom) {
        this.gameFrom = gameFrom;
    }

    public void setGamePlayerType(String gamePlayerType) {
        this.gamePlayerType = gamePlayerType;
    }
}
