package com.ixraro.cyisdk.banner.entity;

/**
 * 一条活动弹窗：图片地址、是否强制显示、点击类型（2 网页，3 游戏）、点击地址、游戏参数、ID
 */
public class Banner {
    private String url;
    private boolean isForced;
    private int type;
    private String clickUrl;
    private String gameJson;
    private int id;

    public Banner(String image, boolean isForced, int type, String urlAnd, String gameJson, int id) {
        this.url = image;
        this.isForced = isForced;
        this.type = type;
        this.clickUrl = urlAnd;
        this.gameJson = gameJson;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public boolean getIsForced() {
        return isForced;
    }

    public int getType() {
        return type;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getGameJson() {
        return gameJson;
    }

    public int getId() {
        return id;
    }
}
