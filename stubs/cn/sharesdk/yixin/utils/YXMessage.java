// Stand-in for ShareSDK's Yixin message: the title and description a Yixin callback carries.
package cn.sharesdk.yixin.utils;

public class YXMessage {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";

    public final String title;
    public final String description;

    public YXMessage(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
